/*
 * Wraps the private baby_file preferences; its one operation, deleteAll, removes every key and
 * writes the change with apply.
 */
package com.dw.edu.maths.tv.engine.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 娃娃相关操作
 *
 */
public class BabySp {

    private static final String COMMON_FILE = "baby_file";

    private Context mContext;
    private SharedPreferences mPreferences;
    private static final String KEY_CURRENT_BABY = "key_current_baby";


    public BabySp(Context context) {
        // Holding the application context keeps this long-lived store from keeping a short-lived
        // caller context alive.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(COMMON_FILE, Context.MODE_PRIVATE);
    }



    public void deleteAll() {
        mPreferences.edit().clear().apply();
    }

}
