/*
 * Contract for the HTTP backend: build the client, execute a Request against a resolved URL,
 * supply default headers, and drop connections on close or network change.
 */
package com.dw.cloudcommand.ihttp;

import androidx.annotation.Nullable;

import com.dw.cloudcommand.HttpResponse;
import com.dw.cloudcommand.Request;

import java.util.Map;

/**
 * httpClient 规范
 *
 */
public interface IHttpClient {
    /**
     * Response header whose value "1" makes BTHttpClient decode the body.
     */
    String ENC_TYPE = "enctype";

    @Nullable
    HttpResponse doingRequest(Request request, String apiUrl);

    void close();

    void switchNetworkType();

    void initHttpClient(Object o);

    /**
     * ssl 降级
     */
    void forceSSLDowngrade();

    /**
     *  request change to httpRequest with headers
     */
    @Nullable
    Map<String, String> customRequestHeaders(Request request);

}
