package com.dw.cloudcommand;

/**
 * Singleton that forwards calls to apiHelper; initApiHelper must set it before any forwarding
 * call.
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

    public void initApiHelper(IApiHelper apiHelper) {
        this.apiHelper = apiHelper;
    }

    public int reportFileNotFind(long fileId, String url) {
        return apiHelper.reportFileNotFind(fileId, url);
    }
}
