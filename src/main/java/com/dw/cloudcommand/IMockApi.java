package com.dw.cloudcommand;

/**
 * Registered through CloudCommand.setMockApi to answer requests from local files instead of the
 * network.
 */
public interface IMockApi {
    /**
     * @return path of a file holding the JSON reply for this request, or null/empty to send the
     * request to the network as usual
     */
    String mockRequest(Request request);
}
