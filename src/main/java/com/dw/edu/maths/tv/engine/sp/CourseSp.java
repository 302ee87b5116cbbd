/*
 * Persists course screen state in the private course_file preferences: two section titles with
 * built-in defaults, the last refresh times of the today data and the stage map, a saved server
 * time, and playback positions for each video. Position keys are the last_video_pos_ prefix plus
 * CourseMgr.makeKey, so recording and reading must pass the ids in the same order.
 */
package com.dw.edu.maths.tv.engine.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dw.edu.maths.tv.engine.CourseMgr;

import java.util.Date;

/**
 * 课程数据存储
 *
 */
public class CourseSp {

    private static final String COMMON_FILE = "course_file";

    private Context mContext;
    private SharedPreferences mPreferences;
    private static final String KEY_TODAY_TITLE = "KEY_TODAY_TITLE";
    private static final String KEY_TODAY_OLD_TITLE = "KEY_TODAY_OLD_TITLE";
    private static final String KEY_LAST_TODAY_REFRESH_TIME = "KEY_LAST_TODAY_REFRESH_TIME";
    private static final String KEY_LAST_MAP_REFRESH_TIME = "KEY_LAST_MAP_REFRESH_TIME";
    private static final String CURRENT_SERVER_TIME = "current_server_time";

    //课程id 课节id   课程阶段定位
    private static final String EXTRA_LAST_VIDEO_POS = "last_video_pos_";

    public CourseSp(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(COMMON_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 课程的标题
     */

    public void setTodayTitle(String todayTitle) {
        mPreferences.edit().putString(KEY_TODAY_TITLE, todayTitle).apply();
    }

    public String getTodayTitle() {
        // Falls back to a fixed label when no title has been stored; getTodayOldTitle does the
        // same.
        return mPreferences.getString(KEY_TODAY_TITLE, "今日学习");
    }

    public void setTodayOldTitle(String todayOldTitle) {
        mPreferences.edit().putString(KEY_TODAY_OLD_TITLE, todayOldTitle).apply();
    }

    public String getTodayOldTitle() {
        return mPreferences.getString(KEY_TODAY_OLD_TITLE, "往期课程");
    }

    /**
     * 课程单元数据拉取时间
     */
    public void setLastTodayDataRefreshTime(long refreshTime) {
        mPreferences.edit()
                .putLong(KEY_LAST_TODAY_REFRESH_TIME, refreshTime).apply();
    }

    public long getLastTodayDataRefreshTime() {
        return mPreferences.getLong(KEY_LAST_TODAY_REFRESH_TIME, 0);
    }

    /**
     * 课程阶段图数据拉取时间
     */
    public void setLastMapRefreshTime(long refreshTime) {
        mPreferences.edit()
                .putLong(KEY_LAST_MAP_REFRESH_TIME, refreshTime).apply();
    }

    public long getLastMapRefreshTime() {
        return mPreferences.getLong(KEY_LAST_MAP_REFRESH_TIME, 0);
    }


    /**
     * 视频定位
     */
    public void recordLastPos(long lessonId, long courseId, long sectId, long millis) {
        // E.g. lesson 3, course 7, section 12 stores millis under last_video_pos_3_7_12.
        String extra = CourseMgr.makeKey(lessonId, courseId, sectId);
        mPreferences.edit().putLong(EXTRA_LAST_VIDEO_POS + extra, millis).apply();
    }

    public long getLastPos(long lessonId, long courseId, long sectId) {
        // When both lesson and course ids are -1, 0 is returned without a lookup, whatever the
        // section id.
        if (lessonId == -1 && courseId == -1) {
            return 0;
        }
        String extra = CourseMgr.makeKey(lessonId, courseId, sectId);
        return mPreferences.getLong(EXTRA_LAST_VIDEO_POS + extra, 0);
    }

    public void setCurrentTime(Date date) {
        // Only the epoch milliseconds are kept, and date must be non-null since getTime is called
        // on it.
        mPreferences.edit().putLong(CURRENT_SERVER_TIME, date.getTime()).apply();
    }

    public Date getCurrentTime() {
        // With no saved time the device clock is the default, so a Date is returned even on a
        // fresh store.
        long time = mPreferences.getLong(CURRENT_SERVER_TIME, System.currentTimeMillis());
        return new Date(time);
    }


    public void deleteAll() {
        // Removes all keys, including every saved video position, and the titles fall back to
        // their defaults.
        mPreferences.edit().clear().apply();
    }

}
