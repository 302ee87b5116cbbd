/*
 * Keeps small log settings in one private SharedPreferences file: a JSON basic-log string, the
 * time of the last expired-data cleanup, and a persisted counter that hands out increasing log
 * ids. The counter is read once in the constructor and written back after each id is issued.
 */
package com.dw.loghub.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicLong;

public class LogConfigSp {

    private static final String LOG_HUB_SP = "log_hub";
    private SharedPreferences sp;

    public LogConfigSp(@NonNull Context context) {
        sp = context.getSharedPreferences(LOG_HUB_SP, Context.MODE_PRIVATE);
        // The counter must be loaded here, because getLogPrivateId uses it directly.
        loadLogPrivateId();
    }

    private static final String KEY_BASIC_LOG = "basic_log";

    public void saveBasicLog(String json) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(KEY_BASIC_LOG, json);
        edit.apply();
    }

    public String getBasicLog() {
        return sp.getString(KEY_BASIC_LOG, "");
    }

    private static final String KEY_CLEAR_EXPIRED_DATA_TIME = "key_clear_expired_data_time";

    public long getLastClearExpiredTime() {
        // 0 means no cleanup has been recorded yet.
        return sp.getLong(KEY_CLEAR_EXPIRED_DATA_TIME, 0);
    }

    public void setLastClearExpiredTime(long time) {
        sp.edit().putLong(KEY_CLEAR_EXPIRED_DATA_TIME, time).apply();
    }

    private static final String KEY_LOG_PRIVATE_ID = "log_private_id";
    private AtomicLong privateIdCounter;

    private void loadLogPrivateId() {
        long savedId = sp.getLong(KEY_LOG_PRIVATE_ID, 0);
        privateIdCounter = new AtomicLong(savedId);
    }

    /**
     * Returns the current value and stores the next one. For example, a stored 5 returns 5 and
     * saves 6; a fresh install starts at 0.
     */
    public synchronized long getLogPrivateId() {
        long nextId = privateIdCounter.getAndIncrement();
        saveLogPrivateId();
        return nextId;
    }

    private void saveLogPrivateId() {
        // commit writes synchronously, so a restart resumes after the last issued id instead of
        // reusing it.
        sp.edit().putLong(KEY_LOG_PRIVATE_ID, privateIdCounter.get()).commit();
    }
}
