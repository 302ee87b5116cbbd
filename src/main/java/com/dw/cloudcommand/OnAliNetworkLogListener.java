package com.dw.cloudcommand;

/**
 * Network hit logging, set through CommandHelper.initAliNetworkLogListener. logAliyunNetwork
 * starts a record for one request; the record is handed back to the hit methods as it goes.
 */
public interface OnAliNetworkLogListener {

    /**
     * The returned record is opaque here; it is passed back as logDomain for the same request.
     */
    Object logAliyunNetwork(String host, String method, boolean isDownload);

    /**
     * An error carrying the exception itself.
     */
    void hitAliNetWorkError(Object logDomain, Request req, String apiUrl, Throwable thr);

    /**
     * An error described only by a message.
     */
    void hitAliNetWorkError(Object logDomain, Request req, String apiUrl, String msg);

    /**
     * Called once per request when it ends, whatever the outcome: the reply's length, the result
     * code and the HTTP status (-1 when none came).
     */
    void hitAliNetWorkFinally(Object logDomain, Request req, long dataSize, String apiUrl, int result, int statusCode);
}
