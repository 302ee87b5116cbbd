/*
 * Holds the string keys for log fields: event, device, app, network, user, crash-stack, page and
 * custom-data entries. Callers refer to the constant rather than the text, so changing a value
 * changes the key everywhere it is used.
 */
package com.dw.loghub;

public class Constants {

    public static final String LOG_PRIVATE_ID = "log_private_id";

    public static final String EVENT_ID = "event_id";
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String APP_ID = "app_id";
    public static final String META_APP_ID = "logAppId";
    public static final String APP_NAME = "app_name";
    public static final String META_APP_NAME = "logAppName";
    public static final String APP_VERSION = "app_version";
    public static final String APP_VERSION_CODE = "version_code";
    public static final String OS = "os";
    public static final String OS_VERSION = "os_version";
    public static final String LOCAL_TIME = "local_time";
    public static final String LOCAL_TIMESTAMP = "local_timestamp";
    public static final String SDK_VERSION = "sdk_version";
    public static final String DEVICE_MODEL = "device_model";
    public static final String RESOLUTION = "resolution";
    public static final String CHANNEL = "channel";
    public static final String BRAND = "brand";
    public static final String ACCESS = "access";
    public static final String CARRIER = "carrier";
    public static final String USER_NICK = "user_nick";
    public static final String USER_ID = "user_id";
    /**
     * Several names differ from their text. For example, CRASH_CALL_STACK holds "call_stack" and
     * APP_VERSION_CODE holds "version_code", so search by the value, not the name.
     */
    public static final String CRASH_CALL_STACK = "call_stack";
    public static final String PAGE = "page";
    public static final String PAGETIME = "pageTime";
    public static final String CUSTOMLABEL = "customlabel";
    public static final String PRIVATE_DATA = "privateData";
    public static final String PUBLIC_DATA = "publicData";
    public static final String CUSTOMDATA = "customData";
}
