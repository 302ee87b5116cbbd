/*
 * Holds the API path used to check a split-screen TV login.
 */
package com.dw.edu.maths.dto.tvuser;

public class ITvUser {

    /** 验证分屏登录 */
    public static final String APIPATH_CHECK_TV_LOGIN = "/user/login/mathTV/check";

}
