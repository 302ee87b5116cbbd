/*
 * Stores app-wide values in the private common_file preferences: a micro program service URL and
 * the times of the last micro program request and the last update check. Each setter uses apply,
 * so later getters see the new value at once while the disk write happens in the background.
 */
package com.dw.edu.maths.tv.engine.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用数据存储
 *
 */
public class CommonSp {

    private static final String COMMON_FILE = "common_file";

    private Context mContext;
    private SharedPreferences mPreferences;
    private static final String KEY_APP_CHECK_UPDATE_REQUEST_TIME = "KEY_APP_CHECK_UPDATE_REQUEST_TIME";
    private static final String KEY_MICROPROGRAM_SERVICE_URL = "key_microprogram_service_url";
    private static final String KEY_MICROPROGRAM_REQUEST_TIME = "KEY_MICROPROGRAM_REQUEST_TIME";

    public CommonSp(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(COMMON_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in this file, after which the times read as 0 and the URL as an empty
     * string.
     */
    public void deleteAll() {
        mPreferences.edit().clear().apply();
    }

    public void setMicroProgramServiceUrl(String url){
        mPreferences.edit().putString(KEY_MICROPROGRAM_SERVICE_URL,url).apply();
    }

    public String getMicroProgramServiceUrl(){
        // Returns an empty string, not null, when no URL has been saved.
        return mPreferences.getString(KEY_MICROPROGRAM_SERVICE_URL,"");
    }

    public void setLastMicroRequestTime(long microRequest){
        mPreferences.edit().putLong(KEY_MICROPROGRAM_REQUEST_TIME,microRequest).apply();
    }

    public long getLastMicroRequestTime(){
        // Returns 0 when no time has been recorded.
        return mPreferences.getLong(KEY_MICROPROGRAM_REQUEST_TIME,0L);
    }

    public void setLastAppCheckUpdateTime(long checkUpdateTime) {
        mPreferences.edit()
                .putLong(KEY_APP_CHECK_UPDATE_REQUEST_TIME, checkUpdateTime).apply();
    }

    public long getLastAppCheckUpdateTime() {
        return mPreferences.getLong(KEY_APP_CHECK_UPDATE_REQUEST_TIME, 0);
    }
}
