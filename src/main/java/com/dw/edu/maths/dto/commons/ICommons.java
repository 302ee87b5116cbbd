/*
 * Collects the API path strings for common endpoints, and the integer codes that record which
 * entry point started an app-update check.
 */
package com.dw.edu.maths.dto.commons;

public class ICommons {
    public static final String APIPATH_COMMON_CLIENT_CONFIG_GET = "/edu/common/client/config/get";
    public static String APIPATH_EDU_COMMON_TV_CLIENT_CONFIG_GET = "/edu/common/tv/client/config/get";
    String APIPATH_EDU_COMMON_CLIENT_CONFIG_GET = "/edu/common/client/config/get";
    /**
     * 获取某个app是否更新
     */
    public static final String APIPATH_CHECK_APPUPDATE_V2 = "/commons/check/app/update/v2";

    /**
     * 获取国家或地区码
     */
    public static final String APIPATH_INTLPHONECODE_GET = "/commons/intlphonecode/get";

    /**
     * app更新的入口
     */
    public static final class APP_UPDATE_ENTRY {
        /**
         * 1 marks a tap on the About page and 0 marks the background timed check; the two values
         * differ, so one int field can record either.
         */
        public static final int APP_UPDATE_ENTRY_ABOUT = 1;//点击关于里面的版本升级
        public static final int APP_UPDATE_ENTRY_AUTO = 0;//后台定时检测版本升级
    }

    //客户端上报错误信息
    public static final String APIPATH_REPORT_CLIENT_ERROR = "/edu/commons/report/client/error";
}
