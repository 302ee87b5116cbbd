package com.dw.edu.maths.tv;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dw.edu.maths.tv";
    public static final String BUILD_TYPE = "releaseSigned";
    public static final String FLAVOR = "_39002";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.4";
    public static final String HOST_NAME = "http://api.edu.example";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String buildTime = "2020-01-13 17:36:45";
}
