// The log service's interface (remote/QbbLogHubService), as QbbLogDelegate calls it.
package com.dw.loghub;

interface QbbLogAidlInterface {
    void initWithAppId(String appId, String appName);

    void initWithAppKey(String appKey, String appSecret);

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);

    void setUrlPath(String urlPath, boolean initNetWorkManager);

    void setUserAccount(String userId, String subAccount);

    void setChannel(String channel);

    void setAppVersion(String version, int versionCode);

    void turnOnDebugLog();

    void turnOffDebugLog();

    void clearExpiredData(boolean clear);

    void checkSaveToDb(boolean check);

    void sendLog(in Map logContent);

    void clearAllLog();

    void startUploadTask();

    void destroy();

    void debugInfo();
}
