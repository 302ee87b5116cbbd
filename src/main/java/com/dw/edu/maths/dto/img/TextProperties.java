package com.dw.edu.maths.dto.img;

/**
 * Text style used by text layers and growth book fonts; the app reads no member of it.
 */
public class TextProperties implements java.io.Serializable {
	private static final long serialVersionUID = -1628680024061062390L;
}
