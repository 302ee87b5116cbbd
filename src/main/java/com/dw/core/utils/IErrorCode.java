package com.dw.core.utils;

/**
 * Result codes that CloudCommand reports to listeners and in Message.arg1 besides the server's rc.
 * The app's ErrorCode extends this with its own codes.
 */
public class IErrorCode {

    /** rc 0: the request succeeded. */
    public static final int SUCCESS = 0;
    /** The request was canceled before it ran. */
    public static final int CANCELED = -1;
    /** Unclassified failure, or no reply body. */
    public static final int ERROR_UNKNOWN = 100;
    /** An IllegalStateException while requesting. */
    public static final int ERROR_ILLEGAL_STATE = 101;
    /** Other I/O errors (connection refused or reset, read timeout, ...). */
    public static final int ERROR_NETWORK = 200;
    /** Connect timeout. */
    public static final int ERROR_TIMEOUT = 201;
    /** Unknown host, or an HTTP status of 300 or more. */
    public static final int ERROR_UNKNOWN_HOST = 202;

    /**
     * Only 0 counts; every other code, including a cancel, gives false.
     */
    public static boolean isOK(int code) {
        return code == SUCCESS;
    }

    /**
     * True for any failure; a cancel is not one.
     */
    public static boolean isError(int code) {
        // A cancel (-1) is false here and false in isOK, so it counts as neither success nor
        // failure.
        return code != SUCCESS && code != CANCELED;
    }
}
