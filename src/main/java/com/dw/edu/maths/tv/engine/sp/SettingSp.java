/*
 * Stores settings in the "setting" preferences file: server app info, module flag and switch
 * strings, a config version number, timestamps, a relationship list and feedback contacts. The
 * three strings share one pattern. A setter caches the value and either writes it or removes the
 * key when it is empty, and the getter reloads from the file only while the cache is empty. Lists
 * are turned into JSON with Gson before storage. deleteAll wipes the file along with the string
 * and list caches, so later getters go back to the now-empty file.
 */
package com.dw.edu.maths.tv.engine.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dw.edu.maths.dto.baby.RelationshipCode;
import com.dw.edu.maths.tv.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SettingSp {

    private static final String SETTINGS_FILE = "setting";
    private static final String KEY_SER_APPINFO = "ser_appinfo";
    private static final String KEY_UPDATE_VERSION = "update_version";
    private static final String KEY_MODULE_FLAG = "module_flag";
    private static final String KEY_MODULE_SWITCH = "module_switch";
    private static final String KEY_LAST_LOG_FLOW_TIME = "key_last_log_flow_time";
    private static final String KEY_CCD_VERSION = "ccd_version";
    private static final String KEY_FEEDBACK_CONTACT = "key_feedback_contact";

    private static final String KEY_RELATIONSHIP = "relationshipList";
    private SharedPreferences mPreferences;


    public SettingSp(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
    }

    private int mCcdVersion;
    /**
     * Held in memory only and not touched by deleteAll, so it starts at 0 for each new instance.
     */
    private long mCauseGcTime = 0;
    private String mSerAppInfo;
    private String mModuleFlag;
    private String mModuleSwitch;
    private List<RelationshipCode> mRelationshipList = null;

    public int getCcdVersion() {
        // Reads the file on every call and overwrites the field, so the field does not act as a
        // cache here.
        mCcdVersion = mPreferences.getInt(KEY_CCD_VERSION, 0);
        return mCcdVersion;
    }

    public void setCcdVersion(int ccdVersion) {
        this.mCcdVersion = ccdVersion;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_CCD_VERSION, mCcdVersion);
        // commit makes the write synchronous, so the version is on disk before returning.
        editor.commit();
    }

    public long getCauseGcTime() {
        return mCauseGcTime;
    }

    public void setCauseGcTime(long mCauseGcTime) {
        this.mCauseGcTime = mCauseGcTime;
    }

    public String getSerAppInfo() {
        // A null or empty cache forces a file read, and if the key is absent the result stays
        // null.
        if (TextUtils.isEmpty(mSerAppInfo)) {
            mSerAppInfo = mPreferences.getString(KEY_SER_APPINFO, null);
        }
        return mSerAppInfo;
    }

    public void setSerAppInfo(String data) {
        this.mSerAppInfo = data;
        SharedPreferences.Editor editor = mPreferences.edit();
        // A null or empty value removes the key instead of storing "", so getSerAppInfo returns
        // null rather than an empty string.
        if (!TextUtils.isEmpty(mSerAppInfo)) {
            editor.putString(KEY_SER_APPINFO, mSerAppInfo);
        } else {
            editor.remove(KEY_SER_APPINFO);
        }
        editor.commit();
    }

    public String getModuleFlag() {
        if (TextUtils.isEmpty(mModuleFlag)) {
            mModuleFlag = mPreferences.getString(KEY_MODULE_FLAG, null);
        }
        return mModuleFlag;
    }

    public void setModuleFlag(String moduleFlag) {
        this.mModuleFlag = moduleFlag;
        SharedPreferences.Editor editor = mPreferences.edit();
        if (!TextUtils.isEmpty(moduleFlag)) {
            editor.putString(KEY_MODULE_FLAG, moduleFlag);
        } else {
            editor.remove(KEY_MODULE_FLAG);
        }
        editor.commit();
    }

    public String getModuleSwitch() {
        if (TextUtils.isEmpty(mModuleSwitch)) {
            mModuleSwitch = mPreferences.getString(KEY_MODULE_SWITCH, null);
        }
        return mModuleSwitch;
    }

    public void setModuleSwitch(String moduleSwitch) {
        this.mModuleSwitch = moduleSwitch;
        SharedPreferences.Editor editor = mPreferences.edit();
        if (!TextUtils.isEmpty(moduleSwitch)) {
            editor.putString(KEY_MODULE_SWITCH, moduleSwitch);
        } else {
            editor.remove(KEY_MODULE_SWITCH);
        }
        editor.commit();
    }

    public void setLastLogFlowTime() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Stamps the current wall-clock time in milliseconds. getLastFlowTime returns 0 until this
        // has run once.
        editor.putLong(KEY_LAST_LOG_FLOW_TIME, System.currentTimeMillis());
        editor.apply();
    }

    public long getLastFlowTime() {
        return mPreferences.getLong(KEY_LAST_LOG_FLOW_TIME, 0);
    }

    /**
     * synchronized, so two callers cannot interleave the cache update and the file write.
     */
    public synchronized void setRelationshipList(List<RelationshipCode> relationshipList) {
        this.mRelationshipList = relationshipList;

        String relationshipListStr = "";
        // A null list, or a Gson failure that leaves the string empty, both lead to the key being
        // removed below.
        if (mRelationshipList != null) {
            try {
                // The TypeToken gives Gson the full generic type, so each element is serialized as
                // a RelationshipCode.
                Type type = new TypeToken<ArrayList<RelationshipCode>>() {
                }.getType();
                Gson gson = GsonUtil.createGson();
                relationshipListStr = gson.toJson(mRelationshipList, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        if (!TextUtils.isEmpty(relationshipListStr)) {
            editor.putString(KEY_RELATIONSHIP, relationshipListStr);
        } else {
            editor.remove(KEY_RELATIONSHIP);
        }
        editor.commit();
    }


    public void setFeedbackContact(List<String> contacts) {
        String json = null;
        // For a null or empty list json stays null, and putString with null deletes the key. An
        // empty list therefore reads back as null, not as [].
        if (contacts != null && !contacts.isEmpty()) {
            Gson gson = GsonUtil.createSimpleGson();
            json = gson.toJson(contacts);
        }
        mPreferences.edit().putString(KEY_FEEDBACK_CONTACT, json).apply();
    }

    public List<String> getFeedbackContact() {
        String s = mPreferences.getString(KEY_FEEDBACK_CONTACT, null);
        if (!TextUtils.isEmpty(s)) {
            try {
                Gson gson = GsonUtil.createSimpleGson();
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // Malformed JSON is caught and reported as null, the same as a missing value.
                return gson.fromJson(s, type);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Clears the stored values and resets every cache.
     */
    public void deleteAll() {
        mPreferences.edit().clear().apply();
        mSerAppInfo = null;
        mRelationshipList = null;
        mModuleFlag = null;
        mModuleSwitch = null;
    }

}
