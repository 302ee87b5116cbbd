package com.dw.edu.maths.dto.examination.api;

import java.io.Serializable;

/**
 * Examination report; the app reads no member of it.
 */
public class ExaminationReport implements Serializable {
	private static final long serialVersionUID = -3424337477830028396L;
}
