/*
 * Wraps the android.util.Log debug, info and warning calls so that nothing is printed unless the
 * static LOG_ON switch is true. The one-argument forms use the tag "DebugLogger".
 */
package com.dw.loghub;

import android.util.Log;

public class DebugLogger {

    /**
     * Starts false, so logging stays off until a caller sets it. Each call reads it at the moment
     * it logs.
     */
    public static boolean LOG_ON;

    public static void d(String msg) {
        d("DebugLogger", msg);
    }

    public static void d(String TAG, String msg) {
        if (LOG_ON) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        i("DebugLogger", msg);
    }

    public static void i(String TAG, String msg) {
        if (LOG_ON) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        w("DebugLogger", msg);
    }

    public static void w(String TAG, String msg) {
        if (LOG_ON) {
            Log.w(TAG, msg);
        }
    }
}
