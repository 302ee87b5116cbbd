package com.dw.cloudcommand;

/**
 * Implemented by the host app for the requests that ApiRequestHelper forwards.
 */
public interface IApiHelper {
    /**
     * Reports a file the server no longer has; returns the request id.
     */
    int reportFileNotFind(long fileId, String url);
}
