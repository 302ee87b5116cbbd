package com.dw.edu.maths.tv.util;

/**
 * Text helpers for error logs.
 */
public class LogUtils {

    private LogUtils() {
    }

    /**
     * The stack trace as text, one "at ..." line per frame, as printStackTrace writes it; empty
     * for no frames.
     */
    public static String getErrorMsg(StackTraceElement[] stackTrace) {
        if (stackTrace == null || stackTrace.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append("\tat ").append(element);
        }
        return sb.toString();
    }
}
