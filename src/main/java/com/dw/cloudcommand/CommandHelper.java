/*
 * Process-wide facade that forwards URL building, SSL setup, response classification and header
 * customisation to an app-supplied ICloudCommandHelper, and forwards network logging to an
 * optional listener. The configuration and URL methods dereference the helper directly and throw
 * NullPointerException until initCloudCommandHelper runs. The response, token, SSL, header and
 * decode hooks check for null and fall back to 0, null or nothing. The logging methods do nothing,
 * or return null, while no logger is set.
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
import org.json.JSONObject;

public class CommandHelper {

    private ICloudCommandHelper helper;
    private OnAliNetworkLogListener logger;

    private static CommandHelper mInstance;

    private CommandHelper() {
    }

    public static CommandHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CommandHelper();
        }
        return mInstance;
    }

    /**
     * Rejects null so that the methods dereferencing helper directly can rely on it once set; a
     * later call replaces the helper.
     */
    public void initCloudCommandHelper(ICloudCommandHelper helper) {
        if (helper == null) {
            throw new NullPointerException("ICloudCommandHelper can't be null");
        }
        this.helper = helper;
    }

    /**
     * Optional; passing null turns the logging hooks back into no-ops.
     */
    public void initAliNetworkLogListener(OnAliNetworkLogListener logger) {
        this.logger = logger;
    }

    public boolean isNewHttp() {
        return helper.isNewHttp();
    }

    public String getApiUrl(Request req, String method, boolean isHttps, HashMap<String, Object> params, int timeout) {
        return helper.getApiUrl(req, method, isHttps, params, timeout);
    }

    public String getFileApiUrl(Request req, String apiName, boolean isHttps, HashMap<String, Object> params, int timeout) {
        return helper.getFileApiUrl(req, apiName, isHttps, params, timeout);
    }

    /**
     * Differs from getFileApiUrl by its capitalised name, and forwards filename and
     * ignoreCheckFile to the seven-argument overload.
     */
    public String getFileAPIUrl(Request req, String apiName, String filename, boolean isHttps, HashMap<String,
            Object> params, int timeout, boolean ignoreCheckFile) {
        return helper.getFileApiUrl(req, apiName, filename, isHttps, params, timeout, ignoreCheckFile);
    }

    public BTMessageLooper getMessageLooper() {
        return helper.getMessageLooper();
    }

    public boolean allowHttpsFailedTrust() {
        return helper.allowHttpsFailedTrust();
    }

    public SSLSocketFactory initBTSSLSocketFactory(boolean isJiuer) throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        return helper.initBTSSLSocketFactory(isJiuer);
    }

    public boolean isTestCustomIp() {
        return helper.isTestCustomIp();
    }

    public Object logAliyunNetwork(String host, String method, boolean isDownload) {
        if (logger != null) {
            return logger.logAliyunNetwork(host, method, isDownload);
        }
        return null;
    }

    public void hitAliNetWorkError(Object logDomain, Request req, String apiUrl, Throwable thr) {
        if (logger != null) {
            logger.hitAliNetWorkError(logDomain, req, apiUrl, thr);
        }
    }

    public void hitAliNetWorkFinally(Object logDomain, Request req, long dataSize, String apiUrl, int result, int statusCode) {
        if (logger != null) {
            logger.hitAliNetWorkFinally(logDomain, req, dataSize, apiUrl, result, statusCode);
        }
    }

    public void hitAliNetWorkError(Object logDomain, Request req, String apiUrl, String msg) {
        if (logger != null) {
            logger.hitAliNetWorkError(logDomain, req, apiUrl, msg);
        }
    }

    /**
     * With no helper, every response is classified as 0.
     */
    public int handleResponse(Object retObj) {
        if (helper != null) {
            return helper.handleResponse(retObj);
        }
        return 0;
    }

    public <T> int handleSycResponse(T retObj) {
        if (helper != null) {
            return helper.handleSycResponse(retObj);
        }
        return 0;
    }

    /**
     * CloudCommand.schedule uses this code as the request result when no API URL could be built;
     * without a helper it is 0.
     */
    public int onTokenException() {
        if (helper != null) {
            return helper.onTokenException();
        }
        return 0;
    }

    public void onSSLException(Exception e) {
        if (helper != null) {
            helper.onSSLException(e);
        }
    }

    public void customRequestHeaders(Request req) {
        if (helper != null) {
            helper.customRequestHeaders(req);
        }
    }

    public String decodeRequestStr(String streamStr) {
        if (helper != null) {
            return helper.decodeRequestStr(streamStr);
        }
        return null;
    }

    /**
     * True only when the text parses as a JSON object: "{\"a\":1}" gives true, while an array such
     * as "[1]", plain text or null gives false, and the parse error is printed.
     */
    public static boolean isJsonFormat(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject != null;
    }
}
