/*
 * Gates android.util.Log behind the static enableLog flag and prefixes each message with an arrow,
 * or with a crash marker for errors. Overloads without a tag use the shared BTVideoPlayer tag, and
 * the Throwable forms log the full stack trace as text.
 */
package com.dw.player;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class Logger {

    public static final String TAG = "BTVideoPlayer";

    /**
     * Global to the process; each BTVideoPlayer constructor sets it from its debug flag.
     */
    public static boolean enableLog = true;

    public static void v(String TAG, String msg) {
        if (enableLog) Log.v(TAG, "--> " + msg);
    }

    public static void d(String TAG, String msg) {
        if (enableLog) Log.d(TAG, "--> " + msg);
    }

    public static void i(String TAG, String msg) {
        if (enableLog) Log.i(TAG, "--> " + msg);
    }

    public static void w(String TAG, String msg) {
        if (enableLog) Log.w(TAG, "--> " + msg);
    }

    public static void e(String TAG, String msg) {
        if (enableLog) Log.e(TAG, " [CRASH] --> " + msg);
    }

    public static void e(String TAG, Throwable e) {
        if (enableLog) Log.e(TAG, " [CRASH] --> " + stackTraceToString(e) + "\n");
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Throwable e) {
        e(TAG, e);
    }

    // Returns an empty string for network lookup failures to keep logs short.
    private static String stackTraceToString(Throwable e) {
        if (e == null)
            return "";

        // Walks the whole cause chain, so a host-lookup failure wrapped inside another exception
        // is also reduced to an empty string.
        Throwable tmp = e;
        while (tmp != null) {
            if (tmp instanceof UnknownHostException) {
                return "";
            }
            tmp = tmp.getCause();
        }

        // printStackTrace into a StringWriter turns the trace, causes included, into one string
        // for Log.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
}
