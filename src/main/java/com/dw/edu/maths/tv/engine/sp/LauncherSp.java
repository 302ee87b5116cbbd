/*
 * Holds the data needed early at launch: the API host, the login token and a QR code, kept in the
 * private launcher preferences and cached in fields. The constructor runs loadData, which applies
 * the server type from PersistSp to HostConfig.HOST_NAME and Config.APP_KEY, then brings the
 * stored host in line with it and preloads the token. The set*Server methods switch environment at
 * runtime by updating HostConfig, the cache, the stored host, the persisted type and the native
 * host together. isTestServer, isDevServer and isPrerServer classify the cached host by exact
 * string match.
 */
package com.dw.edu.maths.tv.engine.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.engine.Config;
import com.dw.edu.maths.tv.engine.HostConfig;

/**
 * 启动页提前使用的存储信息
 *
 */
public class LauncherSp {

    private static final String LAUNCHER_FILE = "launcher";
    private static final String KEY_HOST = "host";
    private static final String KEY_TOKEN = "token";
    private SharedPreferences mPreferences;
    /**
     * Cached copies of stored values; mHost is non-null when construction finishes because
     * loadData falls back to HostConfig.HOST_NAME.
     */
    private String mHost = null;
    private String mToken = null;
    private String mQrCode = null;
    private static final String KEY_QRCODE = "key_qrcode";

    public LauncherSp(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(LAUNCHER_FILE,
                Context.MODE_PRIVATE);
        loadData();
    }

    /**
     * Storage is read only while the cache is null or empty, so an empty token counts as none and
     * is looked up again on each call.
     */
    public String getToken() {
        if(TextUtils.isEmpty(mToken)){
            mToken = mPreferences.getString(KEY_TOKEN, null);
        }
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
        SharedPreferences.Editor editor = mPreferences.edit();
        // A null or empty token removes the key instead of storing it, so the next getToken reads
        // storage and returns null.
        if (!TextUtils.isEmpty(token)){
            editor.putString(KEY_TOKEN, mToken);
        } else {
            editor.remove(KEY_TOKEN);
        }

        editor.apply();

    }

    public void setQrCode(String qrCode){
        mQrCode = qrCode;
        SharedPreferences.Editor editor = mPreferences.edit();
        // Same rule as setToken: an empty code deletes the stored key.
        if (!TextUtils.isEmpty(mQrCode)){
            editor.putString(KEY_QRCODE, mQrCode);
        } else {
            editor.remove(KEY_QRCODE);
        }

        editor.apply();
    }


    public boolean isTestServer(){
        // Exact, case-sensitive comparison, so a host with a trailing slash matches nothing. Since
        // HOST_NAME_DEV equals HOST_NAME_TEST, a host chosen by setDevServer also matches here.
        return mHost.equals("http://apitest.service.example")
                || mHost.equals("https://apitest.service.example")
                || mHost.equals("http://apiedutest.service.example")
                || mHost.equals("https://apiedutest.service.example")
                || mHost.equals("http://auctest.service.example");
    }

    public boolean isDevServer(){
        return mHost.equals("http://apidev.service.example")
                || mHost.equals("https://apidev.service.example")
                || mHost.equals("http://apiedudev.service.example")
                || mHost.equals("https://apiedudev.service.example")
                || mHost.equals("http://aucdev.service.example");
    }

    public boolean isPrerServer() {
        // HOST_NAME_PRE is the third entry, so after setPreServer this returns true.
        return mHost.equals("http://apiprer.service.example")
                || mHost.equals("https://apiprer.service.example")
                || mHost.equals("http://apieduprer.service.example")
                || mHost.equals("https://apieduprer.service.example")
                || mHost.equals("http://aucprer.service.example");
    }

    /**
     * Writes the value as given; unlike the set*Server methods it changes neither HostConfig nor
     * the persisted server type.
     */
    public void setHost(String host) {
        mHost = host;
        SharedPreferences.Editor editor = mPreferences.edit();

        editor.putString(KEY_HOST, mHost);
        editor.apply();
    }

    private void loadData() {
        // Type codes other than the four known ones leave HOST_NAME and APP_KEY as they were
        // before this call.
        int type = BTEngine.singleton().getSpMgr().getPersistSp().getTestCustomIpType();
        if(type == HostConfig.SERVER_TYPE_OFFICIAL) {
            HostConfig.HOST_NAME = HostConfig.HOST_NAME_OFFICIAL;
            Config.APP_KEY = "YOUR_APP_KEY";
        } else if(type == HostConfig.SERVER_TYPE_TEST) {
            HostConfig.HOST_NAME = HostConfig.HOST_NAME_TEST;
            Config.APP_KEY = "YOUR_TEST_APP_KEY";
        } else if (type == HostConfig.SERVER_TYPE_DEV) {
            HostConfig.HOST_NAME = HostConfig.HOST_NAME_DEV;
            Config.APP_KEY = "YOUR_TEST_APP_KEY";
        } else if (type == HostConfig.SERVER_TYPE_PRE) {
            HostConfig.HOST_NAME = HostConfig.HOST_NAME_PRE;
            Config.APP_KEY = "YOUR_APP_KEY";
        }

        // A stored host that differs from the selected one is replaced and written back, so
        // storage follows the server type; e.g. a stored test host under the official type becomes
        // the official host.
        mHost = mPreferences.getString(KEY_HOST, null);
        if (mHost != null) {
            // Trimming first means surrounding spaces alone do not count as a mismatch, though the
            // trimmed form is not written back.
            mHost = mHost.trim();

            if (!HostConfig.HOST_NAME.equals(mHost)) {

                mHost = HostConfig.HOST_NAME;
                setHost(mHost);
            }
        } else {
            mHost = HostConfig.HOST_NAME;
        }

        // Fills the token cache from storage during construction.
        getToken();
    }

    public String getHost(boolean isMock) {

        // Mock mode ignores the cached host and returns the HostConfig value directly.
        if (isMock){
             return HostConfig.HOST_NAME;
         }

        return mHost;
    }

    /**
     * 获取文件host
     * @return
     */
    public String getFileHost(){
        return HostConfig.FILE_HOST;
    }

    /**
     * 获取文件https host
     * @return
     */
    public String getFileHttpsHost(){
        String fileHost = getFileHost();
        String httpsFileHost = fileHost.replace("http","https");
        return httpsFileHost;
    }
    public String getHttpsHost() {
        // Uses the cached host when it is non-empty, otherwise HostConfig.HOST_NAME, then changes
        // the scheme the same way as getFileHttpsHost.
        return (!TextUtils.isEmpty(mHost) ? mHost : HostConfig.HOST_NAME).replace("http", "https");
    }

    /**
     * 当前保存的服务器类型是否为预上线
     * @return
     */
    public boolean isTestCustomIpType(){
        // True only when the persisted type is SERVER_TYPE_PRE.
        int type = BTEngine.singleton().getSpMgr().getPersistSp().getTestCustomIpType();
        return type == HostConfig.SERVER_TYPE_PRE;
    }

    public void setOfficialServer(){
        // HostConfig is set first so the cache and storage copy the new value. The type is then
        // persisted so the next loadData picks the same host, and the host is passed on through
        // native_setHost.
        HostConfig.HOST_NAME = HostConfig.HOST_NAME_OFFICIAL;
        Config.APP_KEY = "YOUR_APP_KEY";
        mHost = HostConfig.HOST_NAME;
        setHost(mHost);
        BTEngine.singleton().getSpMgr().getPersistSp().setIsTestCustom(HostConfig.SERVER_TYPE_OFFICIAL);
        BTEngine.singleton().native_setHost(HostConfig.HOST_NAME);
    }

    public void setTestServer(){
        // Same steps as setOfficialServer, using the test host, the test key and the test type
        // code.
        HostConfig.HOST_NAME = HostConfig.HOST_NAME_TEST;
        Config.APP_KEY = "YOUR_TEST_APP_KEY";
        mHost = HostConfig.HOST_NAME;
        setHost(mHost);
        BTEngine.singleton().getSpMgr().getPersistSp().setIsTestCustom(HostConfig.SERVER_TYPE_TEST);
        BTEngine.singleton().native_setHost(HostConfig.HOST_NAME);
    }

    public void setDevServer(){
        // Same steps as setOfficialServer, using the dev host, the test key and the dev type code.
        HostConfig.HOST_NAME = HostConfig.HOST_NAME_DEV;
        Config.APP_KEY = "YOUR_TEST_APP_KEY";
        mHost = HostConfig.HOST_NAME;
        setHost(mHost);
        BTEngine.singleton().getSpMgr().getPersistSp().setIsTestCustom(HostConfig.SERVER_TYPE_DEV);
        BTEngine.singleton().native_setHost(HostConfig.HOST_NAME);
    }

    public void setPreServer() {
        // Same steps as setOfficialServer, using the pre-release host and the pre-release type
        // code.
        HostConfig.HOST_NAME = HostConfig.HOST_NAME_PRE;
        Config.APP_KEY = "YOUR_APP_KEY";
        mHost = HostConfig.HOST_NAME;
        setHost(mHost);
        BTEngine.singleton().getSpMgr().getPersistSp().setIsTestCustom(HostConfig.SERVER_TYPE_PRE);
        BTEngine.singleton().native_setHost(HostConfig.HOST_NAME);
    }

    public void deleteAll() {
        // Removes the host, token and QR code from storage and resets the token cache; mHost keeps
        // its value in memory until setHost or a new instance.
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.apply();
        mToken = null;

    }

}
