/*
 * Keeps app-wide values in the "persist_file" preferences file, with some of them mirrored in
 * memory. Version code, user agent and device id are cached: each setter updates its field and
 * writes through to the file. Each getter reads the file only while its field is unset (zero or
 * empty), so after a successful read the file is not consulted again. The other values are read
 * straight from the file on every call, and the version name lives only in memory.
 */
package com.dw.edu.maths.tv.engine.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PersistSp {

    private static final String COMMON_FILE = "persist_file";
    private static final String KEY_VERSION_CODE = "key_version_code";
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_USER_AGENT = "webview_user_agent";
    private static final String KEY_CUSTOM_HOST = "custom_host";
    private static final String KEY_IS_TEST_CUSTOM_IP = "is_test_custom_ip";
    private static final String KEY_OS_RELEASE_VERSION = "os_release_version";
    private static final String KEY_MALL_AREA_ITEM_COUNT = "mall_area_item_count";
    private static final String KEY_LAST_FETCH_AREA_ITEM_TIME = "key_last_fetch_area_item_time";
    private static final String KEY_CURRENT_USER_PHONE = "key_current_user_phone";
    private Context mContext;
    private SharedPreferences mPreferences;

    public PersistSp(Context context) {
        // The application context is kept, so this object does not hold on to whatever
        // shorter-lived context the caller passed in.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(COMMON_FILE, Context.MODE_PRIVATE);
    }

    private int mVersionCode = 0;
    /**
     * Held in memory only and never written to the file, so it is null in each new instance until
     * setVersionName runs.
     */
    private String mVersionName = null;
    private String mUserAgent;
    private String deviceUuid = "";

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public int getVersionCode() {
        // Zero counts as "not loaded", so a stored 0 is re-read on every call. After
        // setVersionCode(42), the cached 42 is returned with no file read.
        if (mVersionCode <= 0) {
            mVersionCode = mPreferences.getInt(KEY_VERSION_CODE, 0);
        }
        return mVersionCode;
    }

    public void setVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_VERSION_CODE, mVersionCode);
        editor.apply();
    }

    public void setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
        mPreferences.edit().putString(KEY_USER_AGENT, userAgent).apply();
    }

    public String getUserAgent() {
        // An empty cached agent triggers a reload on each call, and null comes back when nothing
        // was ever stored.
        if (TextUtils.isEmpty(mUserAgent)) {
            mUserAgent = mPreferences.getString(KEY_USER_AGENT, null);
        }
        return mUserAgent;
    }

    public String getDeviceUuid() {
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = mPreferences.getString(KEY_DEVICE_UUID, "");
        }
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_DEVICE_UUID, this.deviceUuid);
        // commit writes synchronously, unlike the apply calls used elsewhere, so the id is on disk
        // when this method returns.
        editor.commit();
    }


    public String getOSReleaseVersion() {
        return mPreferences.getString(KEY_OS_RELEASE_VERSION, "");
    }

    public void setOSReleaseVersion(String version) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_OS_RELEASE_VERSION, version);
        editor.apply();
    }

    public String getCustomHost() {
        // The default is returned until a host value exists in the file, and nothing in this class
        // writes that key.
        return mPreferences.getString(KEY_CUSTOM_HOST, "http://api-test.example");
    }

    public int getTestCustomIpType() {
        return mPreferences.getInt(KEY_IS_TEST_CUSTOM_IP, 0);
    }

    public void setIsTestCustom(int type) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_IS_TEST_CUSTOM_IP, type);
        // Also written with commit, so the choice is persisted before the method returns.
        editor.commit();
    }

    public void setMallAreaItemCount(int count) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_MALL_AREA_ITEM_COUNT, count);
        editor.apply();
    }

    public int getMallAreaItemCount() {
        return mPreferences.getInt(KEY_MALL_AREA_ITEM_COUNT, 0);
    }

    public void setLastFetchAreaItemTime(long time) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(KEY_LAST_FETCH_AREA_ITEM_TIME, time);
        editor.apply();
    }

    public long getLastFetchAreaItemTime() {
        // 0 means no fetch time has been recorded.
        return mPreferences.getLong(KEY_LAST_FETCH_AREA_ITEM_TIME, 0);
    }

    public void setCurrentUserPhone(String phone) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_CURRENT_USER_PHONE, phone);
        editor.apply();
    }

    public String getCurrentUserPhone() {
        return mPreferences.getString(KEY_CURRENT_USER_PHONE, "");
    }
}
