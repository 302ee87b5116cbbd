package com.dw.cloudcommand;

/**
 * Singleton that forwards calls to apiHelper; nothing shown assigns apiHelper, so it must be set
 * before any forwarding call.
 */
public class ApiRequestHelper {

    private IApiHelper apiHelper;
    private static ApiRequestHelper mInstance;

    private ApiRequestHelper() {
    }

    public static ApiRequestHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ApiRequestHelper();
        }
        return mInstance;
    }

    public int reportFileNotFind(long fileId, String url) {
        return apiHelper.reportFileNotFind(fileId, url);
    }
}
