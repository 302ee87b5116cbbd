package com.dw.edu.maths.dto.file;

import java.io.Serializable;

/**
 * One file server entry of the file config; the app reads no member of it.
 */
public class FarmData implements Serializable {
	private static final long serialVersionUID = -602874923842806510L;
}
