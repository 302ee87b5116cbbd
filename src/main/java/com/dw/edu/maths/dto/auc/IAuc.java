/*
 * Holds a single request path constant, the path string for the auc get-URL call.
 */
package com.dw.edu.maths.dto.auc;

public class IAuc {
	public static final String AUC_GET_URL = "/auc/geturl";
}
