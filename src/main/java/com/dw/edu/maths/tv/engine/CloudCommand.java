/*
 * Plugs this app's URL building, request signing, response handling and network event logging into
 * the shared cloud command base class. The constructor registers the instance with the
 * CommandHelper singleton, so the base class calls back into getApiUrl or getFileApiUrl to build
 * each URL, into handleResponse to read each CommonRes, and into the hit methods to record each
 * request's outcome. A URL is the host chosen from the LauncherSp server mode and the path prefix,
 * followed by the signed query string from getRequestParam. handleResponse stores the last server
 * time in static fields that getCurrentServerTime and onSSLException read.
 */
package com.dw.edu.maths.tv.engine;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dw.btime.module.tracklog.IAliAnalytics;
import com.dw.btime.module.tracklog.TrackLog;
import com.dw.cloudcommand.CommandHelper;
import com.dw.cloudcommand.ICloudCommandHelper;
import com.dw.cloudcommand.OnAliNetworkLogListener;
import com.dw.cloudcommand.Request;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.GsonUtil;
import com.dw.core.utils.GzipUtils;
import com.dw.core.utils.MD5Digest;
import com.dw.core.utils.RandomUtils;
import com.dw.edu.maths.dto.commons.CommonRes;
import com.dw.edu.maths.tv.base.MyApplication;
import com.dw.edu.maths.tv.core.BTSNISocketFactory;
import com.dw.edu.maths.tv.engine.sp.LauncherSp;
import com.dw.edu.maths.tv.util.BTNetWorkUtils;
import com.dw.edu.maths.tv.util.BTUriUtils;
import com.dw.edu.maths.tv.util.LogUtils;
import com.dw.edu.maths.tv.util.PwdMaker;
import com.dw.loghub.builder.QbbNetHitBuilder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings({ "rawtypes", "SameParameterValue" })
public class CloudCommand extends com.dw.cloudcommand.CloudCommand implements ICloudCommandHelper, OnAliNetworkLogListener {
    // Server time in ms from the last response that carried one; 0 means none has been seen, which
    // makes getCurrentServerTime fall back to the local clock.
    private static long mServerTime = 0;
    // elapsedRealtime reading taken at the same moment as mServerTime, so later server time can be
    // projected by adding the elapsed time since then, unaffected by changes to the wall clock.
    private static long mElapsedRealTime = 0;

    // Message names sent through sendCloudCommandMessage: CMD_INVALID_TOKEN for rc 1008 and
    // CMD_NEED_SIGNIN for rc 1006, both from handleResponse with rc in arg1.
    public static final String CMD_INVALID_TOKEN = "cmd_invalid_token";
    public static final String CMD_NEED_SIGNIN = "cmd_need_signin";
    // Sent from onSSLException when the projected server time and the local clock differ by more
    // than a minute.
    public static final String SSL_ERROR_CAUSE_LOCAL_TIME_WRONG_MSG = "ssl_error_cause_local_time_wrong_msg";
    // Static, so one map is shared by every instance; the synchronized wrapper makes single calls
    // thread-safe, but compound check-then-put sequences still need to lock on the map.
    public static Map<String, String> httpDnsHostCache = Collections
            .synchronizedMap(new HashMap<String, String>());

    // Registering with CommandHelper both as URL and response helper and as network log listener
    // is what routes the base class's callbacks below to this object.
    public CloudCommand(String name) {
        super(name);
        CommandHelper.getInstance().initCloudCommandHelper(this);
        CommandHelper.getInstance().initAliNetworkLogListener(this);
    }

    // Starts a network hit for one request and returns it as an opaque record; the base class
    // hands that same object back to the hitAliNetWorkError and hitAliNetWorkFinally methods,
    // which act on it only when it is a HitMultiObject. isNoseyLog marks the request type as
    // Download rather than API.
    @Override
    public Object logAliyunNetwork(String url,
                                   String cmdId, boolean isNoseyLog) {
        QbbNetHitBuilder qbbNetHitBuilder = new QbbNetHitBuilder(url, cmdId);
        qbbNetHitBuilder.requestStart().property("Network_Request_Type", isNoseyLog ? "Download" : "API");
        HitMultiObject hitMultiObject = new HitMultiObject(qbbNetHitBuilder);
        hitMultiObject.isDownload = isNoseyLog;
        return hitMultiObject;
    }

    // Marks the hit as failed with the fixed Android custom error code and attaches the URL plus
    // the exception message and stack trace; nothing is logged here, logging happens in
    // hitAliNetWorkFinally.
    @Override
    public void hitAliNetWorkError(Object record, Request request, final String url, Throwable e) {
        if(record instanceof HitMultiObject) {
            BTUriUtils.paramURIEncode(url);
            String other="";
            // Without an exception, other_info is sent as an empty string.
            if (e!=null){
                other = e.getMessage()+"\n"+LogUtils.getErrorMsg(e.getStackTrace());
            }
            HitMultiObject hitMultiObject = (HitMultiObject) record;
            if (hitMultiObject.qbbNetHitBuilder!=null){
                hitMultiObject.qbbNetHitBuilder.ok(false).errorCode(IAliAnalytics.ALI_CUSTOM_NETWORK_ERROR_CODE_ANDROID).property("error_url", url)
                    .property("other_info",other);
            }

        }
    }

    // Same as the Throwable variant but for a failure described by a response code string, and
    // without setting an error code.
    @Override
    public void hitAliNetWorkError(Object record, Request request, final String url, final String rc) {
        if(record instanceof HitMultiObject) {
            HitMultiObject hitMultiObject = (HitMultiObject) record;
            if (hitMultiObject.qbbNetHitBuilder!=null){
                hitMultiObject.qbbNetHitBuilder.ok(false).property("error_url", url)
                        .property("other_info",rc);
            }

        }
    }

    // Completes and logs the hit through TrackLog: success is rc == 0, and bytes written, HTTP
    // status, URL and rc are added. Records that are not a HitMultiObject, or have no builder, are
    // ignored and nothing is logged.
    @Override
    public void hitAliNetWorkFinally(Object record, Request request, long bytesWritten,
                                     final String url,final int rc, int statusCode) {
        if(record instanceof HitMultiObject) {
            HitMultiObject hitMultiObject = (HitMultiObject) record;
            if (hitMultiObject.qbbNetHitBuilder != null) {
                QbbNetHitBuilder qbbNetHitBuilder = hitMultiObject.qbbNetHitBuilder;
                qbbNetHitBuilder.ok(rc==0);
                qbbNetHitBuilder.loadBytes(bytesWritten).statusCode(statusCode).property("Url", url)
                        .property("Rc", String.valueOf(rc));
                TrackLog.Instance.logNetworkEvent(qbbNetHitBuilder);
            }
        }
    }

    // Returns the BtimeSwitcher setting for using the HttpURLConnection client.
    @Override
    public boolean isNewHttp() {
        return BtimeSwitcher.isHttpUrlConnection();
    }

    // Builds the full request URL in three steps: body MD5, then host plus path plus "?" from
    // getConnectUrl, then the signed query from getRequestParam. E.g. "/user/info" over https in
    // online mode gives HOST_NAME_UC + "/user/info?appKey=...&sign=...". cmdCode 10001 sets
    // isTest.
    @Override
    public String getApiUrl(Request request, String urlPath, boolean useHttps,
                            HashMap<String, Object> params, int cmdCode) {
        String request_url = "";
        String bodySign = null;
        String host = "";
        Exception cause = null;

        boolean isTest = false;
        if (cmdCode == 10001) {
            isTest = true;
        } else {
            isTest = false;
        }

        try {
            // The body sign must be computed first because getRequestParam adds it to the signed
            // parameters.
            bodySign = getBodySign(request);
            host = getConnectUrl(request, urlPath, useHttps, isTest);
            request_url = host + getRequestParam(urlPath, params, useHttps, bodySign);
        } catch (TokenException e) {
            cause = e;
        }
        // Only TokenException is caught, so a non-null cause is always one; its stack trace is
        // printed and null tells the caller no URL could be built, which happens when there is no
        // token and the path is not /auth/mathTV.
        if (cause != null) {
            if (cause instanceof TokenException) {
                cause.printStackTrace();
            }
            return null;
        }
        return request_url;
    }

    // Like getApiUrl but uses the file host from getFileConnectUrl and passes no bodySign, so the
    // request body takes no part in the signature.
    @Override
    public String getFileApiUrl(Request request, String urlPath, boolean useHttps,
                                HashMap<String, Object> params, int cmdCode) {
        String request_url = "";
        String host = "";
        Exception cause = null;

        boolean isTest = false;
        if (cmdCode == 10001) {
            isTest = true;
        } else {
            isTest = false;
        }
        try {
            host = getFileConnectUrl(request, urlPath, useHttps, isTest);
            request_url = host + getRequestParam(urlPath, params, useHttps, null);
        } catch (TokenException e) {
            cause = e;
        }
        if (cause != null) {
            if (cause instanceof TokenException) {
                cause.printStackTrace();
            }
            return null;
        }
        return request_url;
    }

    // Variant with a caller-supplied host; getFileConnectUrl uses that host only when isNoseyLog
    // is true and the host is not empty, otherwise the LauncherSp file host.
    @Override
    public String getFileApiUrl(Request request, String host, String urlPath, boolean useHttps,
                                HashMap<String, Object> params, int cmdCode, boolean isNoseyLog) {
        String request_url = "";
        String connectHost = "";
        Exception cause = null;

        boolean isTest = false;
        if (cmdCode == 10001) {
            isTest = true;
        } else {
            isTest = false;
        }
        try {
            connectHost = getFileConnectUrl(request, host, urlPath, useHttps, isTest, isNoseyLog);
            request_url = connectHost + getRequestParam(urlPath, params, useHttps, null);
        } catch (TokenException e) {
            cause = e;
        }
        if (cause != null) {
            if (cause instanceof TokenException) {
                cause.printStackTrace();
            }
            return null;
        }
        return request_url;
    }

    // Hands the base class the engine's shared message looper.
    @Override
    public BTMessageLooper getMessageLooper() {
        return BTEngine.singleton().getMessageLooper();
    }

    @Override
    public boolean allowHttpsFailedTrust() {
        return false;
    }

    // Creates an empty KeyStore of the platform default type and wraps it in BTSNISocketFactory
    // with false as its second argument.
    @Override
    public SSLSocketFactory initBTSSLSocketFactory(boolean allowHttpsFailedTrust) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises the KeyStore with no entries; a KeyStore that was never
        // loaded throws on use.
        trustStore.load(null, null);
        SSLSocketFactory factory = new BTSNISocketFactory(trustStore, false);
        return factory;
    }

    @Override
    public void onResponse(Request request, int requestCode, Object object, boolean isCache) {
        Context context = BTEngine.singleton().getContext();
        if (BTNetWorkUtils.networkIsAvailable(context)
                &&  request!=null && request.isUseHttpDNS) {
            if (!TextUtils.isEmpty(request.oriHost)){
            }
        }
        super.onResponse(request, requestCode, object,isCache);
    }

    @Override
    public void customRequestHeaders(Request request) {
    }

    // Path prefix tests used by getConnectUrl to pick a host; the prefixes do not overlap, so a
    // path matches at most one of them.
    private static boolean isFileApi(String urlPath) {
        if(urlPath.startsWith("/file/")) {
            return true;
        }
        return false;
    }

    // "/feedback/add/with/image" is matched as a whole prefix, so other /feedback/ paths fall
    // through to the default host.
    private static boolean isQbbApi(String urlPath) {
        if(urlPath.startsWith("/baby/") || urlPath.startsWith("/commons/")
                || urlPath.startsWith("/mall/") || urlPath.startsWith("/miniprogram/")
                || urlPath.startsWith("/feedback/add/with/image")) {
            return true;
        }
        return false;
    }

    // "/auth" has no trailing slash, so any path starting with it, such as "/auth/mathTV" or
    // "/authx", counts as a user center path.
    private static boolean isUCApi(String urlPath) {
        if(urlPath.startsWith("/user/") || urlPath.startsWith("/auth")
                || urlPath.startsWith("/identification/") || urlPath.startsWith("/device/")) {
            return true;
        }
        return false;
    }

    private static boolean isAUC(String urlPath) {
        if(urlPath.startsWith("/auc/")) {
            return true;
        }
        return false;
    }

    // Returns host + urlPath + "?". Online mode is when none of test, custom IP, pre-release or
    // dev is set in LauncherSp; there the checks run UC, file, baby, AUC, then the default host,
    // with the https or the plain host variant chosen by useHttps.
    private static String getConnectUrl(Request request, String urlPath, boolean useHttps, boolean isTest) {
        LauncherSp launcherSp = BTEngine.singleton().getSpMgr().getLauncherSp();
        String host = "";
        if (!(launcherSp.isTestServer() || launcherSp.isTestCustomIpType()
                || launcherSp.isPrerServer() || launcherSp.isDevServer())) {// online
            if (useHttps) {
                if(isUCApi(urlPath)) {
                    host = HostConfig.HOST_NAME_UC;
                } else if(isFileApi(urlPath)) {
                    host = launcherSp.getFileHttpsHost();
                } else if(isQbbApi(urlPath)) {
                    host = HostConfig.HOST_NAME_BABY;
                } else if(isAUC(urlPath)) {
                    host = HostConfig.HOST_NAME_AUC;
                } else {
                    host = launcherSp.getHttpsHost();
                }
            } else {
                if(isUCApi(urlPath)) {
                    host = HostConfig.HOST_NAME_UC1;
                } else if(isFileApi(urlPath)) {
                    host = launcherSp.getFileHost();
                } else if(isQbbApi(urlPath)) {
                    host = HostConfig.HOST_NAME_BABY1;
                } else if(isAUC(urlPath)) {
                    host = HostConfig.HOST_NAME_AUC;
                } else {
                    host = launcherSp.getHost(false);
                }
            }
        } else if(launcherSp.isPrerServer()) {
            //预发布
            if(isFileApi(urlPath)) {
                // Pre-release mode tests file paths before UC paths, and the remaining paths use
                // the default https or plain host.
                host = useHttps ? launcherSp.getFileHttpsHost() :launcherSp.getFileHost();
            } else if(isUCApi(urlPath)) {
                host = useHttps ? HostConfig.HOST_NAME_UC_PRER : HostConfig.HOST_NAME_UC_PRER1;
            } else if(isQbbApi(urlPath)) {
                host = useHttps ? HostConfig.HOST_NAME_BABY_PRER : HostConfig.HOST_NAME_BABY_PRER1;
            } else if(isAUC(urlPath)) {
                host = useHttps ? HostConfig.HOST_NAME_AUC_PRER : HostConfig.HOST_NAME_AUC_PRER;
            } else if(useHttps){
                host = launcherSp.getHttpsHost();
            } else {
                host = launcherSp.getHost(false);
            }
        } else if((launcherSp.isDevServer() || launcherSp.isTestServer())
                && isUCApi(urlPath)) {
            //dev或者测试环境的用户中心地址
            if(useHttps) {
                // Only dev and test modes reach this UC branch; a UC path in custom IP mode
                // matches none of the later prefix checks and ends at the default host below.
                host = launcherSp.isDevServer() ? HostConfig.HOST_NAME_UC_DEV : HostConfig.HOST_NAME_UC_TEST;
            } else {
                host = launcherSp.isDevServer() ? HostConfig.HOST_NAME_UC_DEV1 : HostConfig.HOST_NAME_UC_TEST1;
            }
        } else if(isFileApi(urlPath)) {
            //file测试环境
            if(useHttps) {
                // Reached in dev, test or custom IP mode for /file/ paths, using the same
                // LauncherSp file hosts as online mode.
                host = launcherSp.getFileHttpsHost();
            } else {
                host = launcherSp.getFileHost();
            }
        } else if(isQbbApi(urlPath)) {
            if(useHttps) {
                // Dev, test and custom IP modes all use the baby test hosts for these paths.
                host = HostConfig.HOST_NAME_BABY_TEST;
            } else {
                host = HostConfig.HOST_NAME_BABY_TEST1;
            }
        } else if(isAUC(urlPath)) {
            //AUC调用的地址
            host = useHttps ? (launcherSp.isDevServer() ? HostConfig.HOST_NAME_AUC_DEV
                    : HostConfig.HOST_NAME_AUC_TEST) : (launcherSp.isDevServer() ?
                    HostConfig.HOST_NAME_AUC_DEV
                    : HostConfig.HOST_NAME_AUC_TEST);
        } else { // 测试
            if (useHttps) {
                // Default for the remaining non-online cases, including UC paths in custom IP
                // mode.
                host = launcherSp.getHttpsHost();
            } else {
                host = launcherSp.getHost(false);
            }
        }

        // The trailing "?" lets the caller append getRequestParam's output directly as the query
        // string.
        return host + urlPath + "?";
    }

    // Returns the LauncherSp file host, https or plain by useHttps, plus the path and "?", for
    // every server mode.
    private static String getFileConnectUrl(Request request, String urlPath, boolean useHttps, boolean isTest) {
        LauncherSp launcherSp = BTEngine.singleton().getSpMgr().getLauncherSp();
        String host = "";
        if (!(launcherSp.isTestServer() || launcherSp.isTestCustomIpType()
                || launcherSp.isPrerServer() || launcherSp.isDevServer())) {// online
            if (useHttps) {
                host = launcherSp.getFileHttpsHost();
            } else {
                host = launcherSp.getFileHost();
            }
        } else {
            if (launcherSp.isTestServer()) {
                if (useHttps) {
                    host = launcherSp.getFileHttpsHost();
                } else {
                    host = launcherSp.getFileHost();
                }
            } else {
                if (useHttps) {
                    host = launcherSp.getFileHttpsHost();
                } else {
                    host = launcherSp.getFileHost();
                }
            }
        }
        return host + urlPath + "?";
    }

    private static String getFileConnectUrl(Request request,String host1, String urlPath, boolean useHttps, boolean isTest, boolean isNoseyLog) {
        LauncherSp launcherSp = BTEngine.singleton().getSpMgr().getLauncherSp();
        String host = "";

        if (!(launcherSp.isTestServer() || launcherSp.isTestCustomIpType()
                || launcherSp.isPrerServer() || launcherSp.isDevServer())) {// online
            if (useHttps) {
                host = launcherSp.getFileHttpsHost();
                if (isNoseyLog && !TextUtils.isEmpty(host1)) {
                    host = "https://" + host1;
                }
            } else {
                host = launcherSp.getFileHost();
                if (isNoseyLog && !TextUtils.isEmpty(host1)) {
                    host = "http://" + host1;
                }
            }
        } else {
            if (launcherSp.isTestServer()) {
                if (useHttps) {
                    host = launcherSp.getFileHttpsHost();
                    if (isNoseyLog && !TextUtils.isEmpty(host1)) {
                        host = "https://" + host1;
                    }
                } else {
                    host = launcherSp.getFileHost();
                    if (isNoseyLog && !TextUtils.isEmpty(host1)) {
                        host = "http://" + host1;
                    }
                }
            } else {
                if (isNoseyLog && !TextUtils.isEmpty(host1)) {
                    if (useHttps){
                        host="https://" + host1;
                    }else{
                        host="http://" + host1;
                    }
                } else {
                    if (useHttps) {
                        host = launcherSp.getFileHttpsHost();
                    } else {
                        host = launcherSp.getFileHost();
                    }
                }
            }
        }
        return host + urlPath + "?";
    }

    @Override
    public boolean isTestCustomIp() {
        boolean isCustomIp = BTEngine.singleton().getSpMgr().getLauncherSp().isTestCustomIpType();
        return isCustomIp;
    }

    // Treats an SSL failure as caused by a wrong device clock only when local time and
    // getCurrentServerTime differ by more than 60000 ms. Since getCurrentServerTime returns local
    // time when no server time is known or the projection is within a minute, the message is
    // posted only when a recorded server time disagrees by more than a minute.
    @Override
    public void onSSLException(Exception e) {
        if (Math.abs(getCurrentServerTime() - System.currentTimeMillis()) > 60*1000) {//修改后的本地时间和服务器时间相差超过1分钟，就认为是修改的
            // The message is built and sent inside a Runnable posted to MyApplication.mHandler, so
            // sending happens on that handler's thread, not the calling one.
            MyApplication.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    sendCloudCommandMessage(SSL_ERROR_CAUSE_LOCAL_TIME_WRONG_MSG, msg);
                }
            });
        }
    }

    @Override
    public Map<String, String> customDefaultHttpHeaders() {
        return super.customDefaultHttpHeaders();
    }

    // Falls back to the input string unchanged when PwdMaker.decode returns null.
    @Override
    public String decodeRequestStr(String queryString) {
        String str =  PwdMaker.decode(queryString);
        if (str != null) {
            return str;
        }
        return queryString;
    }

    // Reads only rc; unlike handleResponse it does not touch server time, settings or sign-in
    // messages. Anything other than a CommonRes gives ERROR_UNKNOWN.
    @Override
    public int handleSycResponse(Object response) {
        int rc = ErrorCode.ERROR_UNKNOWN;
        if(response instanceof CommonRes) {
            CommonRes res = (CommonRes) response;
            rc = res.getRc();
        }
        return rc;
    }

    // For each CommonRes: checks clock drift, records the server time, stores serAppInfo, raises
    // the stored ccd version and signals sign-in or token problems; returns rc, or ERROR_UNKNOWN
    // for other objects.
    @Override
    public int handleResponse(Object response) {
        int rc = ErrorCode.ERROR_UNKNOWN;
        if (response instanceof CommonRes) {
            CommonRes res = (CommonRes) response;
            Integer ccdVersion = res.getCcdVersion();
            rc = res.getRc();
            int version = 0;
            // A missing ccdVersion counts as 0, so it cannot raise the stored version unless that
            // is negative.
            if (ccdVersion != null) {
                version = ccdVersion;
            }
            Config config = BTEngine.singleton().getConfig();
            if (res.getServerTime() != null) {
                long currentDate = res.getServerTime().getTime();
                long systemTime = System.currentTimeMillis();
                // A drift of one hour (3600000 ms) or more marks the local time as wrong; the flag
                // and the adjust prompt are set only on the change from correct to wrong.
                if (Math.abs(systemTime - currentDate) >= (1*60*60*1000)) { // 1小时
                    if (config.isLocalTimeCorrect()) {
                        config.setLocalTimeCorrect(false);
                        config.setNeedShowAdjustTime(true);
                    }
                } else {
                    if (!config.isLocalTimeCorrect())
                        config.setLocalTimeCorrect(true);
                }

                // Server time and elapsedRealtime are saved as a pair so getCurrentServerTime can
                // project forward; e.g. server time 1000000 saved at elapsed 5000 and read at
                // elapsed 65000 gives 1060000.
                mServerTime = currentDate;
                mElapsedRealTime = SystemClock.elapsedRealtime();
            }

            if (!TextUtils.isEmpty(res.getSerAppInfo())) {
                BTEngine.singleton().getSpMgr().getSettingSp().setSerAppInfo(res.getSerAppInfo());
            }
            int lastCcdVersion = BTEngine.singleton().getSpMgr().getSettingSp().getCcdVersion();
            // The stored ccd version only moves upward; an equal or lower version leaves it as it
            // is.
            if (version > lastCcdVersion) {
                //刷新ccd
                BTEngine.singleton().getSpMgr().getSettingSp().setCcdVersion(version);
            }
            // Any other rc, including errors, sends no message; the caller still receives rc.
            if (rc == 1006) {
                Message msg = Message.obtain();
                msg.arg1 = rc;
                sendCloudCommandMessage(CMD_NEED_SIGNIN, msg);
            } else if (rc == 1008) {
                Message msg = Message.obtain();
                msg.arg1 = rc;
                sendCloudCommandMessage(CMD_INVALID_TOKEN, msg);
            }
        }

        return rc;
    }
    @Override
    public int onTokenException() {
        return 1009;
    }
    // Adds appKey, token, versionCode, channel, protocol (1 for https, 0 otherwise), a
    // 32-character random nonce_str, a millisecond timestamp and, if given, bodySign to params,
    // then joins the kept entries as key=value pairs with "&" in the map's iteration order and
    // appends "&sign=". The caller's map is modified, so a second call overwrites its previous
    // nonce and timestamp.
    public static String getRequestParam(String urlPath, HashMap<String, Object> params, boolean isHttps, String bodySign)
            throws TokenException {
        String request_params = "";
        String token = BTEngine.singleton().getSpMgr().getLauncherSp().getToken();
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        params.put("appKey", BTEngine.singleton().getConfig().getAppKey());
        // A null token is accepted only for "/auth/mathTV"; any other path throws TokenException,
        // which the URL builders turn into a null URL.
        if (token != null) {
            params.put("token", token);
        } else {
            if (!"/auth/mathTV".equals(urlPath)) {
                throw new TokenException("url: " + urlPath + "  but token is null");
            }
        }
        // 版本号
        params.put("versionCode", BTEngine.singleton().getSpMgr().getPersistSp().getVersionCode());
        params.put("channel", BTEngine.singleton().getChannel());
        if (isHttps) {
            params.put("protocol", 1);
        } else {
            params.put("protocol", 0);
        }

        String nonce_str = RandomUtils.getRandomString(32);
        params.put("nonce_str", nonce_str);
        String timestamp = String.valueOf((new Date()).getTime());
        params.put("timestamp", timestamp);
        if (!TextUtils.isEmpty(bodySign)) {
            params.put("bodySign", bodySign);
        }

        List<String> list = new ArrayList<String>();
        StringBuilder param_sb = new StringBuilder();
        Set<Map.Entry<String, Object>> entries = params.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            // Null values and entries whose key or string value is empty are left out of both the
            // query and the signature.
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue().toString();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            // Only values, not keys, are collected for the signature.
            list.add(value);

            if (param_sb.length() == 0) {
                param_sb.append(key);
                param_sb.append("=");
                param_sb.append(value);
            } else {
                param_sb.append("&");
                param_sb.append(key);
                param_sb.append("=");
                param_sb.append(value);
            }
        }

        // Sorting values with String.compareTo makes the signature independent of HashMap order;
        // e.g. values "1", "abc" and "0" are signed as "01abc".
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuilder signature_sb = new StringBuilder();
        for (String value : list) {
            // Each value is URI-decoded before it is added to the signature, while the query
            // string keeps the value as given.
            value = BTUriUtils.paramURIDecode(value);
            signature_sb.append(value);
        }

        String signature = signature_sb.toString();
        // The native signing call turns the concatenated sorted values into the sign parameter.
        String sign = BTEngine.singleton().native_getSign(signature);
        String params_str = param_sb.toString();
        request_params = params_str + "&sign=" + sign;


        return request_params;
    }

    // Returns local time when no server time has been recorded, or when the projection is within
    // one minute of local time; otherwise returns mServerTime advanced by the elapsedRealtime
    // since it was saved. E.g. with the device clock set 10 minutes ahead, the projected server
    // time is returned.
    public static long getCurrentServerTime() {
        if (mServerTime <= 0) {
            return System.currentTimeMillis();
        } else {
            long elapsedRealTime = SystemClock.elapsedRealtime();
            long currentServerTime = mServerTime + (elapsedRealTime - mElapsedRealTime);
            long localTime = System.currentTimeMillis();
            if (Math.abs(currentServerTime - localTime) < (1000*60)) {
                return localTime;
            } else {
                return currentServerTime;
            }
        }
    }

    // MD5 of the Gson-serialized body, only for non-GET requests that have a body. When the custom
    // Content-Encoding header equals "gzip", case-sensitively, the hash is taken over the
    // gzip-compressed bytes instead of the UTF-8 text. Any exception is printed and yields null,
    // so no bodySign is added.
    private static String getBodySign(Request request) {
        String bodySign = null;
        if (request != null && !request.isGet && request.requestBody != null) {
            try {
                String content = GsonUtil.createGson().toJson(request.requestBody);
                if (request.customHeaders != null){
                    String contentEncoding = request.customHeaders.get("Content-Encoding");
                    if (!TextUtils.isEmpty(contentEncoding)
                            && contentEncoding.equals("gzip")) {
                        byte[] compress = GzipUtils.compressGzipToBytes(content);
                        bodySign = MD5Digest.MD5Encode(compress);
                        return bodySign;
                    }
                }
                bodySign = MD5Digest.MD5Encode(content, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bodySign;
    }


    // Gives callers this package's name for the base class listener; it adds no methods.
    public interface OnResponseListener extends
            com.dw.cloudcommand.CloudCommand.OnResponseListener {

    }

    // Per-request record created in logAliyunNetwork and handed back by the base class to the hit
    // callbacks, which update and finally log its builder.
    static class HitMultiObject {
        QbbNetHitBuilder qbbNetHitBuilder;
        boolean isDownload;

        HitMultiObject(QbbNetHitBuilder qbbNetHitBuilder) {
            this.qbbNetHitBuilder = qbbNetHitBuilder;
        }
    }
}
