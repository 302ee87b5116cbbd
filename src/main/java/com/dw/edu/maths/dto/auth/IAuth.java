/*
 * Holds one request path constant used for the mathTV auth call.
 */
package com.dw.edu.maths.dto.auth;

public class IAuth {
	public static final String APIPATH_AUTH = "/auth/mathTV";
}
