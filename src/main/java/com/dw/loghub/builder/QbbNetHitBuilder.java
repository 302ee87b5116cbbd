package com.dw.loghub.builder;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * The hit of one network request ({@link #EVENT_ID_NETWORK}, label "Network"): its host and
 * command, whether it succeeded, the error and HTTP status codes, the bytes loaded and, from
 * requestStart() to build(), how long it took. All of them are properties.
 */
public class QbbNetHitBuilder extends QbbBaseHitBuilder {

    public static final String LABEL = "Network";
    public static final String PROP_HOST = "Host";
    public static final String PROP_CMD = "Cmd";
    public static final String PROP_OK = "Ok";
    public static final String PROP_ERROR_CODE = "Error_Code";
    public static final String PROP_STATUS_CODE = "Status_Code";
    public static final String PROP_LOAD_BYTES = "Load_Bytes";
    public static final String PROP_DURATION = "Duration";

    /**
     * -1 means requestStart() was never called, and build() then leaves the duration out.
     */
    private long startTime = -1;

    /**
     * @param url   the request's host (or address)
     * @param cmdId the request's command, such as its HTTP method
     */
    public QbbNetHitBuilder(String url, String cmdId) {
        eventId(EVENT_ID_NETWORK);
        customLabel(LABEL);
        // A null url or cmdId leaves that property out, because a null value removes it.
        property(PROP_HOST, url);
        property(PROP_CMD, cmdId);
    }

    /**
     * Marks the start of the request; build() reports the time since then.
     */
    public QbbNetHitBuilder requestStart() {
        // elapsedRealtime is not moved by wall-clock changes, so the duration cannot go negative
        // when the clock is set.
        startTime = SystemClock.elapsedRealtime();
        return this;
    }

    /**
     * "1" when the request succeeded, else "0".
     */
    public QbbNetHitBuilder ok(boolean ok) {
        property(PROP_OK, ok ? "1" : "0");
        return this;
    }

    public QbbNetHitBuilder errorCode(int errorCode) {
        property(PROP_ERROR_CODE, String.valueOf(errorCode));
        return this;
    }

    public QbbNetHitBuilder statusCode(int statusCode) {
        property(PROP_STATUS_CODE, String.valueOf(statusCode));
        return this;
    }

    public QbbNetHitBuilder loadBytes(long bytes) {
        property(PROP_LOAD_BYTES, String.valueOf(bytes));
        return this;
    }

    /**
     * The hit, with the duration in milliseconds when requestStart() was called.
     */
    @Override
    public HashMap<String, String> build() {
        if (startTime >= 0) {
            // Each build measures from the same start: started at 1000 ms and built at 1350 ms
            // gives "350", and a later build reports more.
            property(PROP_DURATION, String.valueOf(SystemClock.elapsedRealtime() - startTime));
        }
        return super.build();
    }
}
