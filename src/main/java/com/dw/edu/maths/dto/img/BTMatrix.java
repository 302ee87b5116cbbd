/*
 * Serializable holder for a 3×3 matrix of floats, one field per entry with a getter and setter
 * each and no arithmetic. Primitive floats default to 0.0f, so a fresh instance is the zero
 * matrix, not the identity.
 */
package com.dw.edu.maths.dto.img;

public class BTMatrix implements java.io.Serializable {

	private static final long serialVersionUID = -802780735947260335L;
	/**
	 * Field aRC stores row R, column C, so a00 to a22 run row by row, with a12 being row 1, column
	 * 2.
	 */
	private float a00;
	private float a01;
	private float a02;
	private float a10;
	private float a11;
	private float a12;
	private float a20;
	private float a21;
	private float a22;

	public void setA00(float val) {
		a00 = val;
	}
	
	public float getA00() {
		return a00;
	}
	
	public void setA01(float val) {
		a01 = val;
	}
	
	public float getA01() {
		return a01;
	}

	public void setA02(float val) {
		a02 = val;
	}
	
	public float getA02() {
		return a02;
	}
	
	public void setA10(float val) {
		a10 = val;
	}
	
	public float getA10() {
		return a10;
	}
	
	public void setA11(float val) {
		a11 = val;
	}
	
	public float getA11() {
		return a11;
	}

	public void setA12(float val) {
		a12 = val;
	}
	
	public float getA12() {
		return a12;
	}

	public void setA20(float val) {
		a20 = val;
	}
	
	public float getA20() {
		return a20;
	}

	public void setA21(float val) {
		a21 = val;
	}
	
	public float getA21() {
		return a21;
	}

	public void setA22(float val) {
		a22 = val;
	}
	
	public float getA22() {
		return a22;
	}

}
