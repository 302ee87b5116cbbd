package com.dw.edu.maths.dto.img;

/**
 * One page of an image page set; the app reads no member of it.
 */
public class ImgPage implements java.io.Serializable {
	private static final long serialVersionUID = -6307956687872664034L;
}
