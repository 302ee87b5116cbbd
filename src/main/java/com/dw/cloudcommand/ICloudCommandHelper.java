/*
 * Contract the app implements and hands to CommandHelper.initCloudCommandHelper. It covers URL
 * building, SSL setup, header customisation and the mapping of parsed responses to result codes.
 */
package com.dw.cloudcommand;

import com.dw.core.utils.BTMessageLooper;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import org.apache.http.conn.ssl.SSLSocketFactory;

public interface ICloudCommandHelper {
    boolean isNewHttp();
    /**
     * A null return makes CloudCommand.schedule skip the call and take its result from
     * onTokenException.
     */
    String getApiUrl(Request req, String apiName, boolean isHttps, HashMap<String, Object> params, int timeout);
    String getFileApiUrl(Request req, String apiName, boolean isHttps, HashMap<String, Object> params, int timeout);
    String getFileApiUrl(Request req, String apiName, String filename, boolean isHttps,
                          HashMap<String, Object> params, int timeout, boolean ignoreCheckFile);
    BTMessageLooper getMessageLooper();
    boolean allowHttpsFailedTrust();
    SSLSocketFactory initBTSSLSocketFactory(boolean isJiuer) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException;
    boolean isTestCustomIp();

    /**
     * Maps a parsed response object to a result code; CloudCommand.schedule uses it to classify
     * mocked responses.
     */
    int handleResponse(Object retObj);
    <T> int handleSycResponse(T retObj);
    int onTokenException();
    void onSSLException(Exception e);
    void customRequestHeaders(Request req);
    String decodeRequestStr(String streamStr);
}
