/*
 * Response wrapper that returns one MathTVClientConfig to the TV client, together with the common
 * fields inherited from CommonRes.
 */
package com.dw.edu.maths.dto.course.tv;

import com.dw.edu.maths.dto.commons.CommonRes;

public class MathTVClientConfigRes extends CommonRes {

	private MathTVClientConfig mathTVClientConfig;

	public MathTVClientConfig getMathTVClientConfig() {
		return mathTVClientConfig;
	}

	public void setMathTVClientConfig(MathTVClientConfig mathTVClientConfig) {
		this.mathTVClientConfig = mathTVClientConfig;
	}

}
