/*
 * Implements IHttpClient on the Apache HttpClient stack. A lazily built, lock-guarded
 * DefaultHttpClient runs each Request as a GET or a JSON POST. The body is read through
 * GzipResponseHandler, decoded when needed, parsed with Gson into request.resClass and scored by
 * CommandHelper. An SSL failure sets a flag that the next initHttpClient reads when it rebuilds
 * the socket factory. A canceled request makes doingRequest drop the shared client so the next
 * call rebuilds it, and every call is reported to CommandHelper's network-logging hooks.
 */
package com.dw.cloudcommand.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.cloudcommand.CloudCommand;
import com.dw.cloudcommand.CommandHelper;
import com.dw.cloudcommand.HttpResponse;
import com.dw.cloudcommand.Logger;
import com.dw.cloudcommand.Request;
import com.dw.cloudcommand.ihttp.IHttpClient;
import com.dw.core.utils.GsonUtil;
import com.dw.core.utils.GzipUtils;
import com.dw.core.utils.IErrorCode;
import com.dw.core.utils.NetWorkUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class BTHttpClient implements IHttpClient {

    private static final String TAG = "BTHttpClient";

    /**
     * Shared client; null means doingRequest rebuilds it through initHttpClient, and close,
     * switchNetworkType and a canceled request all reset it to null under mHttpClientLock.
     */
    private HttpClient mHttpClient = null;
    /**
     * Built on the first initHttpClient and reused by every later client, so its timeouts reflect
     * network availability at that first build.
     */
    private HttpParams mHttpParameters = null;
    private Gson mGson = null;

    private Context mContext;

    /**
     * Guards reads and writes of mHttpClient; initHttpClient takes no lock itself and is called
     * inside this lock from doingRequest.
     */
    private final Object mHttpClientLock = new Object();
    /**
     * Set when a request hits an SSLException while CommandHelper allows failed trust; passed to
     * initBTSSLSocketFactory on rebuild and cleared only in the relaxed-verifier branch.
     */
    private boolean mIsSslException = false;
    /**
     * Nothing in this class clears it once forceSSLDowngrade sets it, so every later rebuild takes
     * the browser-compatible hostname verifier path.
     */
    private boolean mForceSSLDowngrade;
    

    public BTHttpClient(@NonNull Context context) {
        mGson = GsonUtil.createGson();
        // Keeps only the application context, which outlives any Activity passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Rebuilds the shared client. It shuts down any current one, gets an SSL socket factory from
     * CommandHelper, registers http on 80 and https on 443, and wraps them in a thread-safe
     * connection manager. The argument is ignored. If any step throws, the exception is printed
     * and mHttpClient stays null.
     */
    @Override
    public void initHttpClient(Object o) {
        SSLSocketFactory socketFactory = null;
        if (mHttpParameters == null) {
            mHttpParameters = createHttpParams(mContext);
        }
        if (mHttpClient != null) {
            try {
                mHttpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHttpClient = null;
        }
        try {
            // 强制降级，或允许信任失败且发生过ssl异常时，使用默认主机名校验
            if (mForceSSLDowngrade || (CommandHelper.getInstance().allowHttpsFailedTrust() && mIsSslException)) {
                socketFactory = CommandHelper.getInstance().initBTSSLSocketFactory(mIsSslException);
                socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                // Clearing the flag means a later rebuild uses the normal branch again, unless a
                // forced downgrade or another SSLException applies.
                mIsSslException = false;
            } else {
                socketFactory = CommandHelper.getInstance().initBTSSLSocketFactory(mIsSslException);
            }
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
            Scheme httpsScheme = new Scheme("https", socketFactory, 443);
            schemeRegistry.register(httpScheme);
            schemeRegistry.register(httpsScheme);

            // The thread-safe manager lets concurrent doingRequest calls share one client after
            // each copies the reference out of the lock.
            ClientConnectionManager connManager = new ThreadSafeClientConnManager(mHttpParameters, schemeRegistry);
            mHttpClient = new DefaultHttpClient(connManager, mHttpParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These defaults are applied after the request's own customHeaders in doingRequest, so
     * setHeader here replaces any same-named custom header such as Content-type. On a 2G network
     * it asks the server to close the connection after the reply.
     */
    @Override
    public Map<String, String> customRequestHeaders(Request request){
        HashMap<String, String> ret = new HashMap<String, String>();
        if (NetWorkUtils.is2GNetwork(mContext)) {
            ret.put("Connection", "Close");
        }
        ret.put("Accept", "application/json");
        ret.put("Content-type", "application/json");
        // HttpDNS 设置Host头
        if (request != null && request.isUseHttpDNS == true) {
            // A null oriHost is later skipped by the empty-value check in doingRequest, so no Host
            // header is sent.
            ret.put("Host", request.oriHost);
        }
        return ret;
    }

    /**
     * 关闭HttpClient
     */
    @Override
    public void close() {
        // Same reset as switchNetworkType, but shutdown failures are swallowed; the next
        // doingRequest rebuilds the client.
        synchronized (mHttpClientLock) {
            if (mHttpClient != null) {
                try {
                    mHttpClient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHttpClient = null;
            }
        }
    }

    /**
     * network changed, shutdown HttpClient
     */
    @Override
    public void switchNetworkType() {
        // Drops the client so the next request builds a fresh connection pool.
        synchronized (mHttpClientLock) {
            if (mHttpClient != null) {
                mHttpClient.getConnectionManager().shutdown();
                mHttpClient = null;
            }
        }
    }

    /**
     * Runs one request synchronously and returns null only for a null request or empty URL. The
     * result code starts as CANCELED and takes retValue only if the request is not canceled by the
     * end. On an exception, the HttpResponse carries the throwable instead of the parsed object.
     */
    @Override
    @Nullable
    public HttpResponse doingRequest(Request request, String apiUrl) {
        if (request == null || TextUtils.isEmpty(apiUrl)){
            return null;
        }
        HttpRequestBase httpRequest = null;
        org.apache.http.HttpResponse httpResponse = null;
        // Stays -1 in the result when no response or status line arrives.
        int httpStatusCode = -1;

        long responseByteSize = 0;

        String responseStr = null;

        Object aliNetWork = null;
        Object responseObj = null;
        Throwable throwable = null;
        // Stays ERROR_UNKNOWN when anything fails before scoring; finally reports it as is.
        int retValue = IErrorCode.ERROR_UNKNOWN;
        // 取消的请求返回 -1
        int resultCode = IErrorCode.CANCELED;

        try {
            HttpClient client;
            // The reference is copied under the lock so a concurrent reset to null doesn't affect
            // this call. If initHttpClient failed, client is null and execute throws into the
            // catch below.
            synchronized (mHttpClientLock){
                if (mHttpClient == null) {
                    initHttpClient(null);
                }
                client = mHttpClient;
            }
            if (request.isGet) {
                httpRequest = new HttpGet(apiUrl);
                appendCustomHeaders(httpRequest, request.customHeaders);
            } else {
                httpRequest = new HttpPost(apiUrl);
                appendCustomHeaders(httpRequest, request.customHeaders);
                String jsonBody = null;
                if (request.requestBody != null) {
                    // A null requestBody leaves the POST without an entity.
                    jsonBody = mGson.toJson(request.requestBody);
                }
                if (jsonBody != null) {
                    HttpEntity entity = null;
                    byte[] data = null;

                    // Only a custom Content-Encoding header can be present here. A value equal to
                    // gzip, ignoring case, sends GzipUtils bytes; otherwise the JSON is sent as
                    // UTF-8 text.
                    Header[] headers = httpRequest.getHeaders("Content-Encoding");
                    if (headers != null && headers.length > 0) {
                        for (Header header : headers) {
                            if ("gzip".equalsIgnoreCase(header.getValue())) {
                                data = GzipUtils.compressGzipToBytes(jsonBody);
                            }
                        }

                    }

                    if (data != null) {
                        entity = new ByteArrayEntity(data);
                    } else {
                        entity = new StringEntity(jsonBody, HTTP.UTF_8);
                    }
                    ((HttpPost) httpRequest).setEntity(entity);
                }
            }

            if (Logger.LOG_ENABLE) {
                Log.d("ApiReq", "=== ===>\n" + httpRequest.getURI().toString() + "\n=== ===>");
            }

            // Defaults go on last, and null or empty values are skipped.
            Map<String, String> headers = customRequestHeaders(request);
            if (headers != null && !headers.isEmpty()){
                Set<String> keys = headers.keySet();
                for (String key : keys){
                    String value = headers.get(key);
                    if (!TextUtils.isEmpty(value)){
                        httpRequest.setHeader(key, value);
                    }
                }
            }

            ResponseHandler<String> responseHandler = new GzipResponseHandler();
            // The tracking handle is created before execute so catch and finally can report to it;
            // if an earlier step throws, it is still null when passed there.
            aliNetWork = CommandHelper.getInstance().logAliyunNetwork(CloudCommand.getUrlHost(apiUrl), (request.isGet ? "GET" : "POST"),false);
            httpResponse = client.execute(httpRequest);
            if (httpResponse != null && httpResponse.getStatusLine() != null) {
                httpStatusCode = httpResponse.getStatusLine().getStatusCode();
            }
            // The status is captured before the handler reads the body, so it survives a failure
            // while reading.
            responseStr = responseHandler.handleResponse(httpResponse);
            //如果 enctype = 1, 解码响应
            String encType = getHeaderValue(httpResponse, ENC_TYPE);
            // Decoded text replaces the body only if it parses as JSON, otherwise the raw body is
            // kept; without the header, a non-JSON body is decoded unconditionally.
            if (!TextUtils.isEmpty(encType) &&  encType.equals("1")) {
                String result = CommandHelper.getInstance().decodeRequestStr(responseStr);
                if (CommandHelper.isJsonFormat(result)) {
                    responseStr = result;
                }
            } else if (!CommandHelper.isJsonFormat(responseStr)) {
             responseStr = CommandHelper.getInstance().decodeRequestStr(responseStr);
          }

            // Stored before parsing, so the text survives a later Gson failure.
            request.responseStr = responseStr;

            if (!TextUtils.isEmpty(responseStr)) {
                // The size sent to the network log is the String length of the decoded text, not
                // the bytes received.
                responseByteSize = responseStr.length();
            }

            if (Logger.LOG_ENABLE) {
                Log.d("ApiRes", "=== ===>\n[" + apiUrl + "]\n" + responseStr + "\n=== ===>");
            }

            // A resClass of String skips Gson; any other type is parsed, and a parse failure lands
            // in the catch with retValue still ERROR_UNKNOWN.
            if (request.resClass == String.class) {
                responseObj = responseStr;
            } else {
                responseObj = mGson.fromJson(responseStr, request.resClass);
            }

            // A null parse result, as Gson gives for an empty body, is ERROR_UNKNOWN; String
            // results succeed without CommandHelper; other objects get their code from the sync or
            // async handler.
            if (responseObj == null) {
                retValue = IErrorCode.ERROR_UNKNOWN;
            } else if (request.resClass == String.class) {
                retValue = IErrorCode.SUCCESS;
            } else {
                if (request.isSync) {
                    retValue = CommandHelper.getInstance().handleSycResponse(responseObj);
                } else {
                    retValue = CommandHelper.getInstance().handleResponse(responseObj);
                }
            }

        } catch (Exception e) {
            // Either way CommandHelper is told of the error; only when failed trust is allowed
            // does the request get canceled and the next rebuild get flagged.
            if (e instanceof SSLException) {
                //标记ssl异常，当前请求终止
                if (CommandHelper.getInstance().allowHttpsFailedTrust()) {
                    mIsSslException = true;
                    // Canceling makes finally drop the shared client, so the next request runs
                    // initHttpClient with mIsSslException set. Example: an SSLException thrown in
                    // execute returns HttpResponse(CANCELED, -1, e).
                    request.canceled = true;
                }
                CommandHelper.getInstance().onSSLException(e);
                CommandHelper.getInstance().hitAliNetWorkError(aliNetWork, request, apiUrl, e);
            } else {
                CommandHelper.getInstance().hitAliNetWorkError(aliNetWork, request, apiUrl, e);
            }
            throwable = e;
        } finally {
            // Runs on success and on failure, and reports retValue rather than the CANCELED result
            // code.
            CommandHelper.getInstance().hitAliNetWorkFinally(aliNetWork, request, responseByteSize, apiUrl, retValue, httpStatusCode);
            synchronized (mHttpClientLock) {
                // A request canceled by the caller or by the SSL path discards the client without
                // shutting it down and keeps resultCode at CANCELED.
                if (request.canceled) {
                    //取消的请求，网络强制释放未关闭HttpClient
                    mHttpClient = null;
                } else {
                    resultCode = retValue;
                }
            }
        }
        // A throwable takes precedence over any partly built response object.
        if (throwable != null) {
            return new HttpResponse(resultCode, httpStatusCode, throwable);
        }
        return new HttpResponse(resultCode, httpStatusCode, responseObj);
    }

    @Override
    public void forceSSLDowngrade() {
        // Takes effect only at the next initHttpClient, which runs once the current client is
        // null.
        mForceSSLDowngrade = true;
    }

    /**
     * Skips null or empty values; setHeader replaces, so each key is sent once.
     */
    private void appendCustomHeaders(HttpRequestBase request, HashMap<String, String> headers) {
        if (request == null || headers == null){
            return;
        }

        Set<String> keys = headers.keySet();
        for (String key : keys){
            String value = headers.get(key);
            if (!TextUtils.isEmpty(value)){
                request.setHeader(key, value);
            }
        }
    }

    /**
     * Timeouts are in milliseconds: 20 s to connect and read when the network check passes,
     * otherwise 30 s to connect and 40 s to read, with an 8192-byte socket buffer.
     */
    private static HttpParams createHttpParams(Context context) {
        boolean networkIsAvailable = NetWorkUtils.networkIsAvailable(context, 1);
        final HttpParams httpParams = new BasicHttpParams();
        if (networkIsAvailable) {
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
        } else {
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 40000);
        }
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        return httpParams;
    }

    /**
     * Returns the first value of the named header, or null when the response, key or header is
     * missing; null sends doingRequest to its JSON check.
     */
    private static String getHeaderValue(org.apache.http.HttpResponse response, String headerKey) {
        if (response == null || TextUtils.isEmpty(headerKey)){
            return null;
        }
        Header[] headers = response.getHeaders(headerKey);
        if (headers !=null && headers.length >0) {
            return headers[0].getValue();
        }
        return null;
    }

}
