/*
 * Defines string keys for configuration switches: default and test modes, file-failure MD5
 * retries, HTTP DNS, HTTPS fallbacks, TV and invite variants, and camera2 support. It also defines
 * a startTab key whose text matches the startTab field name in ClientConfigRes.
 */
package com.dw.edu.maths.dto.commons.appinfo;

public class AIFConfig {
    public static final String MOD_DEFAULT = "df";
    public static final String MOD_TEST = "test";
    public static final String MOD_FILE_FAILED_USE_MD5_TIMES = "file_failed_use_md5_times";
    public static final String MOD_HTTP_DNS_SWITCH = "http_dns_switch";
    public static final String MOD_HTTPS_FAILED_USE_HTTP_WEB = "https_failed_use_http_web";
    public static final String MOD_HTTPS_FAILED_TRUST_ALLOWED = "https_failed_trust_allowed";
    public static final String MOD_TV_SHOUFA_V1 = "tv_shoufa_v1";
    public static final String MOD_TV_SHOUFA_V2 = "tv_shoufa_v2";
    public static final String MOD_TV_SHOUFA_V3 = "tv_shoufa_v3";
    public static final String MOD_AINVITE_PARENT_V1 = "invite_parent_v1";
    public static final String ANDROID_CAMERA2_API_SUPPORT = "android_camera2_api_support";
    /**
     * 数学默认打开tab
     */
    public static final String MATH_START_TAB = "startTab";
}
