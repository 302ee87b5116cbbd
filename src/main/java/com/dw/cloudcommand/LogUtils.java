package com.dw.cloudcommand;

/**
 * Logs a throwable under a tag through Logger, so Logger.LOG_ENABLE gates it too.
 */
public class LogUtils {

    public static void e(String tag, Throwable tr) {
        // A null throwable logs nothing.
        if (tr != null) {
            Logger.e(tag, tr.toString(), tr);
        }
    }
}
