/*
 * Stores the signed-in user in the "user" preferences file, with the UserData object and the
 * logout flag cached in memory. The user is kept as Gson JSON. Its phone field passes through
 * PwdMaker.encodePhone on write and PwdMaker.decodePhone on read, so the cached object holds the
 * phone as the caller gave it. Saving a non-null user also drops the offline-keeping entry.
 * deleteAll clears the file and both caches.
 */
package com.dw.edu.maths.tv.engine.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dw.edu.maths.dto.user.UserData;
import com.dw.edu.maths.tv.util.GsonUtil;
import com.dw.edu.maths.tv.util.PwdMaker;
import com.google.gson.Gson;

public class UserSp {

    private SharedPreferences mPreferences;

    private static final String USER_FILE = "user";
    private static final String KEY_USERDATA = "user_data";
    private static final String KEY_IS_LOGOUT = "islogout";
    private static final String KEY_OFFLINE_KEEPING_USER_DATA = "offline_keeping_phone";
    private static final String KEY_USERID = "user_id";
    private static final String KEY_UPDATE_USER_DATA = "key_update_user_data";

    private static final String KEY_USER_CONTACT = "key_user_contact";
    private static final String KEY_USER_IF_SET_PWD = "key_user_if_set_pwd";


    private Boolean mIsLogout;
    private UserData mUserData = null;

    public UserSp(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
    }

    public void clearOfflineKeepingUserData() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(KEY_OFFLINE_KEEPING_USER_DATA);
        editor.apply();
    }


    public long getUserId() {
        // -1 means no id has been stored.
        return mPreferences.getLong(KEY_USERID, -1);
    }

    public void setUserId(long userId) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(KEY_USERID, userId);
        editor.apply();
    }


    public UserData getUser() {
        if (mUserData != null) {
            return mUserData;
        }

        //如果内存为空，那么重新解析一次
        String userDataString = mPreferences.getString(KEY_USERDATA, "");
        // An empty string means no user is saved, including the "" that setUser writes for a null
        // user.
        if (userDataString.length() <= 0) {
            return null;
        }

        Gson gson = GsonUtil.createGson();

        try {
            mUserData = gson.fromJson(userDataString, UserData.class);
            // Only a non-empty phone is decoded.
            if (!TextUtils.isEmpty(mUserData.getPhone())){
                mUserData.setPhone(PwdMaker.decodePhone(mUserData.getPhone()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUserData;
    }

    public void setUser(UserData userData) {
        mUserData = userData;
        String userDataString = "";
        // The plain phone is captured first so it can be put back after serialization.
        String phone = mUserData != null ? mUserData.getPhone() : "";
        if (mUserData != null) {
            if (!TextUtils.isEmpty(phone)) {
                // The phone is swapped in place on the same object that gets serialized, then
                // restored at 504, so callers holding userData see it unchanged once this returns.
                mUserData.setPhone(PwdMaker.encodePhone(phone));
            }
            Gson gson = GsonUtil.createGson();
            userDataString = gson.toJson(userData);
            mUserData.setPhone(phone);
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        // A null user writes "", which getUser treats as absent.
        editor.putString(KEY_USERDATA, userDataString);
        editor.apply();

        if (mUserData != null) {
            clearOfflineKeepingUserData();
        }
    }

    public boolean isLogout() {
        if (mIsLogout == null) {
            // Defaults to true, so a fresh install or a cleared file reads as logged out.
            mIsLogout = mPreferences.getBoolean(KEY_IS_LOGOUT, true);
        }
        return mIsLogout;
    }

    public void setLogout(boolean isLogout) {
        mIsLogout = isLogout;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_IS_LOGOUT, mIsLogout);
        editor.apply();
    }

    /**
     * 最近请求更新用户信息的时间
     */
    public void setUpdateUserDataTime() {
        mPreferences.edit().putLong(KEY_UPDATE_USER_DATA, System.currentTimeMillis()).apply();
    }

    public long getUpdateUserDataTime() {
        return mPreferences.getLong(KEY_UPDATE_USER_DATA, 0);
    }


    public void setUserContact(String contact) {
        mPreferences.edit().putString(KEY_USER_CONTACT, contact).apply();
    }

    public String getUserContact() {
        return mPreferences.getString(KEY_USER_CONTACT, null);
    }

    public void setUserSetPwd(boolean ifSetPwd) {
        mPreferences.edit().putBoolean(KEY_USER_IF_SET_PWD, ifSetPwd).apply();
    }


    public boolean getUserSetPwd() {
        return mPreferences.getBoolean(KEY_USER_IF_SET_PWD, false);
    }

    public void deleteAll() {
        mPreferences.edit().clear().apply();
        // Resetting the caches makes the next isLogout and getUser calls read the cleared file, so
        // they return true and null.
        mIsLogout = null;
        mUserData = null;
    }

}
