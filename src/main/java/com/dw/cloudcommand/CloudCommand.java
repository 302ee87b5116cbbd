/*
 * Runs HTTP API calls on a shared worker pool and delivers each outcome to a listener in two
 * stages: first synchronously to onResponse, then on the constructing thread's Looper to
 * afterResponse and to the message looper under the API name. Callers build a Request through
 * runGet, runPost or their Https variants and get an id back at once. schedule then performs the
 * call, though a registered mock or an onRunGetListener can answer before any network access. The
 * pool, its pending queue, the in-flight list, the id counter and the mock are static, so every
 * instance shares them and cancellation filters by task name. runGetSync and runPostSync instead
 * block the caller and return the raw body. CommandHelper must hold its helper first, and init
 * should run before requests so that the context and message looper are set.
 */
package com.dw.cloudcommand;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.cloudcommand.ihttp.IHttpClient;
import com.dw.cloudcommand.impl.BTHttpClient;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.FileUtils;
import com.dw.core.utils.GsonUtil;
import com.dw.core.utils.IErrorCode;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class CloudCommand {

    /**
     * TAG doubles as the default task name and as the prefix of worker thread names.
     */
    private static final String TAG = "RPCClient";
    public static final String KEY_REQUEST_ID = "requestId";

    private Gson mGson = GsonUtil.createGson();

    private Context mContext;
    private BTMessageLooper btMessageLooper;

    /**
     * Static unbounded queue backing the pool; cancel and cancelAll walk it to drop requests not
     * yet taken by a worker.
     */
    private final static LinkedBlockingQueue<Runnable> mRequestQueue = new LinkedBlockingQueue<Runnable>();
    private static ExecutorService mWorkThreadPool;
    /**
     * Static and shared across instances; schedule adds a request before its network call and
     * removes it after onResponse, and cancelAll flags the entries whose taskName matches.
     */
    private static List<Request> mDoingRequests = Collections
            .synchronizedList(new ArrayList<Request>());// 正在执行的请求。
    /**
     * At least 6, so the pool below has at least 12 threads; on an 8-core device it gets 16.
     */
    private static final int AVAILABLE_CPU_NUMBERS = Math.max(Runtime
            .getRuntime().availableProcessors(), 6);
    /**
     * Created lazily by schedule and reused for later asynchronous requests of this instance;
     * synchronous calls build their own client.
     */
    private IHttpClient httpClient;
    private static IMockApi iMockApi;

    /**
     * Last id handed out; shared by all instances and guarded by mRequestIDLock.
     */
    private static int mRequestID = 0;
    private final static Object mRequestIDLock = new Object();

    private final static Object mCurRequestLock = new Object();

    /**
     * Bound to the Looper of the thread that constructs this object, so construction needs a
     * thread with a Looper, and afterResponse runs there.
     */
    private final Handler mHandler = new Handler();

    private String mTaskName;

    public CloudCommand(String taskName) {
        if (taskName != null) {
            mTaskName = taskName;
        } else {
            mTaskName = TAG;
        }

        // Only the first instance creates the pool. Core and maximum size are equal, so with the
        // unbounded queue extra requests wait instead of spawning threads, and
        // allowCoreThreadTimeOut lets idle threads exit after 60 seconds.
        if (mWorkThreadPool == null) {
            mWorkThreadPool = new ThreadPoolExecutor(AVAILABLE_CPU_NUMBERS * 2,
                    AVAILABLE_CPU_NUMBERS * 2, 60L, TimeUnit.SECONDS,
                    mRequestQueue, new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(
                        1);

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    // Threads are named RPCClient1, RPCClient2 and so on, and are forced to
                    // non-daemon with normal priority whatever the creating thread had.
                    Thread result = new Thread(r, TAG + threadNumber.getAndIncrement());
                    if (result.isDaemon()) {
                        result.setDaemon(false);
                    }
                    if (result.getPriority() != Thread.NORM_PRIORITY) {
                        result.setPriority(Thread.NORM_PRIORITY);
                    }
                    return result;
                }
            });
            ((ThreadPoolExecutor) mWorkThreadPool)
                    .allowCoreThreadTimeOut(true);
        }
    }

    /**
     * Stores the context passed to clients created later and fetches the message looper; without
     * this call sendCloudCommandMessage does nothing.
     */
    public void init(Context context) {
        this.mContext = context;
        btMessageLooper = CommandHelper.getInstance().getMessageLooper();
    }

    protected boolean isNewHttpClient() {
        return CommandHelper.getInstance().isNewHttp();
    }

    /**
     * Pending requests of this task get CANCELED callbacks and the client is closed. Response
     * callbacks still waiting on the handler are dropped, since Handler.post messages carry what
     * 0.
     */
    public void uninit() {
        cancelAll();
        if (httpClient != null) {
            httpClient.close();
        }
        mHandler.removeMessages(0);
    }

    public void switchNetworkType() {
        if (httpClient != null)
            httpClient.switchNetworkType();
    }

    /**
     * Ids start at 1 and stay unique until the wrap; 0 is left for synchronous requests. Example:
     * when the counter reaches Integer.MAX_VALUE - 14, that value is returned and the counter
     * resets, so the next call returns 1.
     */
    public int generateRequestID() {
        synchronized (mRequestIDLock) {
            int result = ++mRequestID;
            if (mRequestID > Integer.MAX_VALUE - 15) {
                mRequestID = 0;
            }
            return result;
        }
    }

    /**
     * Returns at once; the Request runs as a Runnable on a worker thread, or waits in
     * mRequestQueue while all threads are busy.
     */
    private void addRequestQueue(Request request) {
        if (mWorkThreadPool != null) {
            mWorkThreadPool.execute(request);
        }
    }

    /**
     * Cancels all requests in this queue that have yet to be delivered.
     */
    public void cancelAll() {
        // Only queued requests of this task that have a listener are answered with CANCELED and
        // removed; those without a listener stay queued and still run.
        synchronized (mRequestQueue) {
            for (Iterator<Runnable> it = mRequestQueue.iterator(); it
                    .hasNext(); ) {
                Runnable runnable = it.next();
                if (runnable instanceof Request) {
                    Request request = (Request) runnable;
                    if (request.taskName.equals(mTaskName) && request.listener != null) {
                        onResponse(request, IErrorCode.CANCELED, null, false);
                        it.remove();
                    }
                }
            }
        }
        // In-flight calls cannot be pulled from the pool. So if any are running, from any task,
        // this instance's client is closed and matching requests are flagged canceled; schedule's
        // finally block still calls onResponse for them.
        synchronized (mCurRequestLock) {
            if (mDoingRequests != null && !mDoingRequests.isEmpty()) {
                if (httpClient != null) {
                    httpClient.close();
                }
                for (Request item : mDoingRequests) {
                    if (item != null && item.taskName.equals(mTaskName)) {
                        item.canceled = true;
                    }
                }
            }
        }
    }

    /**
     * Only affects a request still waiting in the queue; if the id is running, finished or belongs
     * to another task, nothing happens. The first match is removed even without a listener, and
     * the loop stops there.
     */
    public void cancel(int requestId) {
        synchronized (mRequestQueue) {
            for (Iterator<Runnable> it = mRequestQueue.iterator(); it
                    .hasNext(); ) {
                Runnable runnable = it.next();
                if (runnable == null || !(runnable instanceof Request)) {
                    continue;
                }
                Request request = (Request) runnable;
                if (request.id == requestId && request.taskName.equals(mTaskName)) {
                    if (request.listener != null) {
                        onResponse(request, IErrorCode.CANCELED, null, false);
                    }
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * 发送 GET 请求。
     *
     * @param api 操作方法的名字
     * @param requestParam  http 请求参数
     * @param resClass       返回值解析的Object
     * @param listener  获取操作结果的监听器
     */
    public int runGet(String api, HashMap<String, Object> requestParam, Type resClass,
                      OnResponseListener listener, OnRunGetListener onRunGetListener) {
        // The id is returned before the request runs, and results arrive later through the
        // listener keyed by this id; needHttps is left at the Request default here.
        int requestID = generateRequestID();

        Request newRequest = new Request(requestID, this);

        newRequest.isGet = true;

        newRequest.api = api;

        newRequest.resClass = resClass;

        newRequest.requestParam = requestParam;

        newRequest.listener = listener;

        // When set, onRunGetListener can answer the request in schedule without network access.
        newRequest.onRunGetListener = onRunGetListener;

        newRequest.taskName = mTaskName;

        addRequestQueue(newRequest);

        return requestID;
    }

    /**
     * 发送 POST 请求，可以不发送请求元素。
     */
    public int runPost(String api, HashMap<String, Object> requestParam,
                       Object requestBody, Type resClass, OnResponseListener listener) {
        int requestID = generateRequestID();

        Request newRequest = new Request(requestID, this);

        newRequest.isGet = false;

        newRequest.api = api;

        newRequest.resClass = resClass;

        newRequest.requestParam = requestParam;

        newRequest.requestBody = requestBody;

        newRequest.listener = listener;

        newRequest.taskName = mTaskName;

        addRequestQueue(newRequest);

        return requestID;
    }

    /**
     * 发送 GET 请求。
     */
    public int runGetHttps(String api, HashMap<String, Object> requestParam,
                           Type resClass, OnResponseListener listener, OnRunGetListener onRunGetListener) {
        int requestID = generateRequestID();

        Request newRequest = new Request(requestID, this);

        newRequest.isGet = true;

        newRequest.api = api;

        newRequest.resClass = resClass;

        newRequest.requestParam = requestParam;

        newRequest.listener = listener;

        newRequest.onRunGetListener = onRunGetListener;

        newRequest.taskName = mTaskName;

        // A custom test IP forces plain HTTP; otherwise these variants always ask for HTTPS.
        if (CommandHelper.getInstance().isTestCustomIp()) {
            newRequest.needHttps = false;
        } else {
            newRequest.needHttps = true;
        }

        addRequestQueue(newRequest);

        return requestID;
    }

    /**
     * 发送 POST 请求，可以不发送请求元素。
     */
    public int runPostHttps(String api, HashMap<String, Object> requestParam,
                            Object requestBody, Type resClass, OnResponseListener listener) {
        int requestID = generateRequestID();

        Request newRequest = new Request(requestID, this);

        newRequest.isGet = false;

        newRequest.api = api;

        newRequest.resClass = resClass;

        newRequest.requestParam = requestParam;

        newRequest.requestBody = requestBody;

        newRequest.listener = listener;

        newRequest.taskName = mTaskName;

        if (CommandHelper.getInstance().isTestCustomIp()) {
            newRequest.needHttps = false;
        } else {
            newRequest.needHttps = true;
        }

        addRequestQueue(newRequest);

        return requestID;
    }

    @Nullable
    public <T> T runGetSync(String api, HashMap<String, Object> requestParam, Type type,
                            boolean needHttps, boolean longTime) {
        // The test-IP check overrides the caller's needHttps, as in runGetHttps.
        if (CommandHelper.getInstance().isTestCustomIp()) {
            return callCommandSync(api, requestParam, null, type, true, false, longTime);
        }
        return callCommandSync(api, requestParam, null, type, true, needHttps, longTime);
    }

    @Nullable
    public <T> T runPostSync(String api, HashMap<String, Object> requestParam, Object requestBody, Type type,
                             boolean needHttps, boolean longTime) {
        if (CommandHelper.getInstance().isTestCustomIp()) {
            return callCommandSync(api, requestParam, requestBody, type, false, false, longTime);
        }
        return callCommandSync(api, requestParam, requestBody, type, false, needHttps, longTime);
    }

    public void schedule(Request request) {
        if (request == null) {
            return;
        }
        // Headers are customised before the mock check, so mocked requests see them too.
        CommandHelper.getInstance().customRequestHeaders(request);
        // Read once into a local so that a concurrent setMockApi cannot change it mid-call.
        IMockApi mockApi = iMockApi;
        if (mockApi != null) {
            String mockJsonFile = mockApi.mockRequest(request);
            // A non-empty file path from the mock short-circuits the request: no network access,
            // no entry in mDoingRequests, and one onResponse with the file's content.
            if (!TextUtils.isEmpty(mockJsonFile)) {
                String mockRetJson = FileUtils.readTxtFile(mockJsonFile);
                Object retObject = null;
                int result = IErrorCode.ERROR_UNKNOWN;
                // String results get the raw file text with SUCCESS. Other types are parsed with
                // Gson and classified by handleResponse, and a parse failure gives ERROR_UNKNOWN.
                if (request.resClass == String.class) {
                    result = IErrorCode.SUCCESS;
                    retObject = mockRetJson;
                } else {
                    try {
                        retObject = mGson.fromJson(mockRetJson, request.resClass);
                        result = CommandHelper.getInstance().handleResponse(retObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = IErrorCode.ERROR_UNKNOWN;
                    }
                }
                onResponse(request, result, retObject, false);
                return;
            }
        }
        isNewHttpClient();
        if (httpClient == null) {
            // The client merges headers: defaults from customDefaultHttpHeaders come first, then
            // the per-request map, which wins on equal keys. Example: defaults {A:1, B:2} and
            // request {B:3} give {A:1, B:3}.
            httpClient = new BTHttpClient(mContext) {
                @Override
                public Map<String, String> customRequestHeaders(Request request) {
                    Map<String, String> defaultHeaderMap = customDefaultHttpHeaders();
                    Map<String, String> requestHeaderMap = super.customRequestHeaders(request);
                    if (defaultHeaderMap == null) {
                        defaultHeaderMap = new HashMap<>();
                    }
                    if (requestHeaderMap != null) {
                        defaultHeaderMap.putAll(requestHeaderMap);
                    }
                    return defaultHeaderMap;
                }
            };
            httpClient.initHttpClient(null);
        }

        int result = IErrorCode.ERROR_UNKNOWN;
        if (mDoingRequests == null)
            mDoingRequests = Collections
                    .synchronizedList(new ArrayList<Request>());
        Object resJson = null;
        Throwable throwable = null;
        // Registered before the call so that cancelAll can flag it while it runs.
        synchronized (mCurRequestLock) {
            mDoingRequests.add(request);
        }
        try {
            if (request.onRunGetListener != null) {
                resJson = request.onRunGetListener.onRunGet(request.requestParam);
            }
            // -2 marks a result supplied by onRunGetListener. onResponse passes it on as is to the
            // listener's onResponse, but reports SUCCESS to afterResponse and the broadcast.
            if (resJson != null) {
                // 结果由 onRunGet 直接提供
                result = -2;
            } else {
                String apiUrl = request.getApiUrl();
                // A null URL is handled as a token problem: onTokenException supplies the result
                // code and resJson stays null.
                if (apiUrl == null) {
                    result = CommandHelper.getInstance().onTokenException();
                } else {
                    if (httpClient == null) {
                        httpClient = new BTHttpClient(mContext);
                    }
                    HttpResponse response = httpClient.doingRequest(request, apiUrl);
                    if (response != null) {
                        throwable = response.getThrowable();
                        resJson = response.getResponseBody();
                    }

                    // If the client returns no response, or no body and no error, result stays
                    // ERROR_UNKNOWN.
                    if (throwable == null) {
                        if (resJson != null) {
                            result = response.getResultCode();
                        }
                    } else {
                        // Order matters: ConnectTimeoutException, HttpResponseException,
                        // UnknownHostException and SSLException all extend IOException, so the
                        // specific checks must precede the IOException branch. An SSLException
                        // therefore maps to ERROR_NETWORK.
                        if (throwable instanceof ConnectTimeoutException) {
                            result = IErrorCode.ERROR_TIMEOUT;
                        } else if (throwable instanceof HttpResponseException ||
                                throwable instanceof UnknownHostException) {
                            result = IErrorCode.ERROR_UNKNOWN_HOST;
                        } else if (throwable instanceof SocketException || throwable instanceof IOException) {
                            result = IErrorCode.ERROR_NETWORK;
                        } else if (throwable instanceof IllegalStateException) {
                            result = IErrorCode.ERROR_ILLEGAL_STATE;
                        } else {
                            result = IErrorCode.ERROR_UNKNOWN;
                        }

                        LogUtils.e("CloudCommand", throwable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = IErrorCode.ERROR_UNKNOWN;
        } finally {
            // Runs on every path, exceptions included, so each scheduled request gets exactly one
            // onResponse; the SSL flag is false when no throwable was recorded.
            onResponse(request, result, resJson, throwable instanceof SSLException);
            // Removal follows the callback, so cancelAll can still see the request while listeners
            // run.
            synchronized (mCurRequestLock) {
                if (mDoingRequests != null) {
                    mDoingRequests.remove(request);
                }
            }
        }
    }

    public static String getUrlHost(String urlStr) {
        String host = "";
        if (!TextUtils.isEmpty(urlStr)) {
            try {
                host = new URL(urlStr).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return host;
    }

    @Nullable
    private <T> T callCommandSync(String api, HashMap<String, Object> requestParam, Object requestBody, Type type,
                                  boolean isGet, boolean needHttps, boolean longTime) {
        // Id 0 and no owning command: this request is never queued, tracked, mocked or cancelled,
        // and it triggers no listener callbacks.
        Request newRequest = new Request(0, null);
        newRequest.api = api;
        newRequest.resClass = type;
        newRequest.requestParam = requestParam;
        newRequest.isGet = isGet;
        newRequest.needHttps = needHttps;
        newRequest.requestBody = requestBody;
        newRequest.isSync = true;
        Throwable throwable = null;
        Object responseBody = null;
        try {
            // longTime selects 10001 instead of 1000 as the timeout argument passed to getApiUrl.
            String apiUrl = CommandHelper.getInstance().getApiUrl(newRequest, api, needHttps, requestParam,
                    longTime ? 10001 : 1000);
            // A fresh client is built for each call, so this instance's customDefaultHttpHeaders
            // does not apply.
            HttpResponse response = new BTHttpClient(mContext)
                    .doingRequest(newRequest, apiUrl);
            if (response != null) {
                throwable = response.getThrowable();
                responseBody = response.getResponseBody();
            }
        } catch (Exception e) {
            // Any failure is only printed; the caller then gets whatever body was received,
            // usually null.
            throwable = e;
        }
        if (throwable != null) {
            throwable.printStackTrace();
        }
        // Unchecked cast: a body whose type does not match T fails with ClassCastException where
        // the caller assigns it.
        return (T) responseBody;
    }

    protected void onResponse(Request request, int result, final Object retBody, boolean isSSLException) {
        final Request finalRequest = request;
        final int finalResult = result;
        final Object finalRetBody = retBody;
        // Without a listener nothing is delivered at all, not even the message-looper broadcast.
        if (finalRequest != null && finalRequest.listener != null) {
            // 先调用入参的含响应码的 onResponse, 再调用原含检验码的 onResponse
            finalRequest.listener.onResponse(finalRequest.id, finalResult, finalRetBody);
            // The second stage runs later on the handler's thread, after the synchronous
            // onResponse above has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message newMsg = Message.obtain();
                    if (finalResult == -2) {
                        newMsg.arg1 = IErrorCode.SUCCESS;
                    } else {
                        newMsg.arg1 = finalResult;
                    }
                    Bundle data = newMsg.getData();
                    // Request parameters are copied as strings, skipping null values; requestId is
                    // written after them, so it overwrites a parameter of the same name.
                    addRequestParamtoBundle(data, finalRequest.requestParam);
                    data.putInt(KEY_REQUEST_ID, finalRequest.id);
                    finalRequest.listener.afterResponse(finalRequest.id, newMsg.arg1, finalRetBody, data);
                    newMsg.obj = finalRetBody;
                    // Broadcast under the API name, with the mapped result in arg1 and the body in
                    // obj.
                    sendCloudCommandMessage(finalRequest.api, newMsg);
                }

                private void addRequestParamtoBundle(Bundle data, HashMap<String, Object> requestParam) {
                    if (requestParam == null) {
                        return;
                    }
                    Set<Map.Entry<String, Object>> entries = requestParam.entrySet();
                    if (entries != null) {
                        for (Map.Entry<String, Object> entry : entries) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            if (value != null) {
                                data.putString(key, value.toString());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing until init has supplied a message looper.
     */
    public void sendCloudCommandMessage(String methodName, Message message) {
        if (btMessageLooper != null) {
            btMessageLooper.sendMessage(methodName, message);
        }
    }

    /**
     * 作为侦听器，解析 http 请求结果交给具体实现类
     */
    public interface OnResponseListener {
        /** index为cloudcommand的请求ID */
        void onResponse(int index, int result, Object retBody);

        /**
         * Called on the handler thread with the result already mapped from -2 to SUCCESS, and with
         * a bundle of the request parameters plus requestId.
         */
        void afterResponse(int index, int result, Object retBody, Bundle bundle);
    }

    public interface OnRunGetListener {
        /**
         * Returning non-null skips the HTTP call and makes that object the response body; null
         * lets the request proceed normally.
         */
        Object onRunGet(HashMap<String, Object> requestParam);
    }

    /**
     * 注册提供模拟请求的接口实现类。
     */
    public static void setMockApi(IMockApi iMockApi) {
        // Static, so the mock applies to every instance; null disables mocking.
        CloudCommand.iMockApi = iMockApi;
    }

    /**
     * 进行网络请求前的默认httpHeader设置，即每个对象自定义的request需要都需要添加的httpHeader可以在继承了此类的对象内实现
     */
    protected Map<String, String> customDefaultHttpHeaders() {
        // Subclasses override this to add headers to every asynchronous request, and null means
        // none. Only the client that schedule creates uses it.
        return null;
    }
}
