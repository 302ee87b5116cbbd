package com.dw.edu.maths.dto.img;

/**
 * Rectangle used by image layers and growth book frames; the app reads no member of it.
 */
public class BTRect implements java.io.Serializable {
	/**
	 * Fixed UID keeps serialized copies readable across class changes.
	 */
	private static final long serialVersionUID = -7784265853106150709L;
}
