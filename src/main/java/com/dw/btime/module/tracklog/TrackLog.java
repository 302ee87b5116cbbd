/*
 * Sends analytics hits through a LogController that QbbLogHub creates asynchronously, while
 * subclasses supply the channel, token, version and an on/off switch. The constructor starts
 * initialisation and takes the single permit of initSemaphore; the init callback releases it after
 * configuring and publishing the controller, so logHubEvent can wait up to 3 s for it. Custom
 * events go through logEvent, which stamps a token and a serial number persisted in shared
 * preferences. pushTask and pushAutoTask build their events on a static five-thread pool shared by
 * all instances, network events are sampled per URL, and page events remember the last page as the
 * refer page.
 */
package com.dw.btime.module.tracklog;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dw.loghub.DebugLogger;
import com.dw.loghub.GsonUtil;
import com.dw.loghub.builder.QbbBaseHitBuilder;
import com.dw.loghub.builder.QbbCustomHitBuilder;
import com.dw.loghub.builder.QbbNetHitBuilder;
import com.dw.loghub.builder.QbbPageHitBuilder;
import com.dw.loghub.impl.QbbLogHub;
import com.dw.loghub.log.LogController;
import com.dw.loghub.log.OnLogControllerInitialized;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TrackLog {
    public static final String ID_DIVIDER = "##";
    public static TrackLog Instance = null;
    /**
     * Static, so one pool and one queue serve every TrackLog instance; ensureThreadPool recreates
     * both after unInitLogService.
     */
    private static ExecutorService executor;
    private static LinkedBlockingQueue<Runnable> taskQueue;
    /**
     * Shared across pool recreations, so thread names keep counting up.
     */
    private static AtomicInteger threadCounter = new AtomicInteger();
    private final String tag = "AliAnalytics";
    private final int logBatchSize = 10;
    /**
     * Count of successful network events per URL, used by the sampling in logNetworkEvent.
     */
    private ConcurrentHashMap<String, Integer> eventCounts = new ConcurrentHashMap<>();

    private LogController logController;
    /**
     * Next serial number to hand out; 0 or less means it is not yet loaded from prefs.
     */
    private long serialNum;

    /**
     * Carries the auto-click arguments to logAutoClick on a pool thread.
     */
    class AutoClickTask implements Runnable {
        private String eventName;
        private String pageName;
        private String bhvType;
        private HashMap<String, String> extInfo;

        public AutoClickTask(String name, String page, String bhv, HashMap<String, String> ext) {
            this.eventName = name;
            this.pageName = page;
            this.bhvType = bhv;
            if (ext != null) {
                this.extInfo = ext;
            }
        }

        @Override
        public void run() {
            TrackLog.this.logAutoClick(this.eventName, this.pageName, this.bhvType, this.extInfo);
        }
    }

    private Context appContext;
    private String versionName;
    private int versionCode;
    /**
     * One permit, held from initLogHub until the controller callback and only borrowed briefly by
     * senders that wait.
     */
    private final Semaphore initSemaphore = new Semaphore(1);
    private SharedPreferences prefs;
    private OnLogControllerInitialized initCallback;
    public static String sReferPageName;

    /**
     * Runs inside the TrackLog constructor, so the abstract version getters run before any
     * subclass constructor body.
     */
    private void initLogHub(Context context, final boolean isDebug) {
        this.versionName = getVersionName(context);
        this.versionCode = getVersionCode(context);
        // DebugLogger.LOG_ON is static, so this switch applies to all DebugLogger output.
        DebugLogger.LOG_ON = isDebug;
        try {
            // Holds the only permit until the init callback releases it; senders that find no
            // controller wait on it.
            this.initSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.appContext = context.getApplicationContext();
        QbbLogHub.exportInit(this.appContext, new OnLogControllerInitialized() {
            @Override
            public void onLogControllerInitialized(LogController controller) {
                // Configured before it is published and the gate opens, so no event goes out
                // without version and channel.
                if (controller != null) {
                    controller.setAppVersion(TrackLog.this.versionName, TrackLog.this.versionCode);
                    controller.setChannel(TrackLog.this.getChannel(TrackLog.this.appContext));
                    if (isDebug) {
                        controller.turnOnDebugLog();
                    }
                }
                TrackLog.this.logController = controller;
                TrackLog.this.initSemaphore.release();
                if (TrackLog.this.initCallback != null) {
                    TrackLog.this.initCallback.onLogControllerInitialized(controller);
                }
            }
        });
    }

    /**
     * prefs is assigned only after initLogHub returns, so nothing on the init path may use it.
     */
    public TrackLog(Application application, Context context, OnLogControllerInitialized initCallback, boolean isDebug) {
        this.initCallback = initCallback;
        initLogHub(context, isDebug);
        this.prefs = context.getSharedPreferences("track_log_serialNum", Context.MODE_PRIVATE);
    }

    public static String getReferPageName() {
        return sReferPageName;
    }

    public static void setReferPageName(String referPageName) {
        sReferPageName = referPageName;
    }

    /**
     * Sets the counter one past a serial number found elsewhere, e.g. 41 gives 42; zero or
     * negative input is ignored. The value reaches prefs only when the next event increments it.
     */
    public synchronized void recoverSerialNum(long dbSerialNum) {
        if (dbSerialNum > 0) {
            this.serialNum = dbSerialNum + 1;
        }
    }

    /**
     * Does nothing until the controller exists, and the account is not kept to apply later.
     */
    public void loginUser(String userId) {
        LogController logController = this.logController;
        if (logController != null) {
            logController.setUserAccount(null, userId);
        }
    }

    public void logoutUser() {
        LogController logController = this.logController;
        if (logController != null) {
            logController.setUserAccount(null, "");
        }
    }


    /**
     * An empty page name sends nothing and clears the stored refer page; otherwise the sent page
     * becomes the refer page for the next call. The hit carries the referPageName argument, not
     * the static field.
     */
    public void logHitPageEvent(String pageName, String referPageName, long duration, Map<String, String> props) {
        if (TextUtils.isEmpty(pageName)) {
            setReferPageName(null);
            return;
        }
        QbbPageHitBuilder pageHitBuilder = new QbbPageHitBuilder(pageName);
        pageHitBuilder.referPageName(referPageName);
        pageHitBuilder.duration(duration);
        pageHitBuilder.properties(props);
        logHubEvent(pageHitBuilder.build());

        setReferPageName(pageName);
    }

    /**
     * Successful calls with a URL are sampled per URL. The first ten are dropped, storing counts 1
     * to 10; the eleventh reads 10, resets the count to 1 and is sent; after that every tenth call
     * is sent. Failed calls, an empty URL and any exception while counting all skip sampling, and
     * the event is sent whenever builder is non-null.
     */
    public void logNetworkEvent(QbbNetHitBuilder builder, String url, boolean isSuccess) {
        try {
            if (builder != null && isSuccess && !TextUtils.isEmpty(url)) {
                int count = 0;
                if (this.eventCounts.containsKey(url)) {
                    count = this.eventCounts.get(url);
                }
                DebugLogger.i(this.tag, "type = " + url + ", count = " + count);
                // only every 10th event of a type is sent
                if (count > 0 && count % logBatchSize == 0) {
                    if (count >= logBatchSize) {
                        this.eventCounts.put(url, 1);
                    } else {
                        this.eventCounts.put(url, count + 1);
                    }
                } else {
                    this.eventCounts.put(url, count + 1);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (builder != null) {
            logNetworkEvent(builder);
        }
    }

    public void logEvent(String event, String pageName, long duration, Map<String, String> props) {
        // Each call uses up one serial number, even when isLogHubOpen later drops the event.
        long logNum = nextSerialNum();
        Map<String, String> params = props != null ? props : new HashMap<>();
        DebugLogger.i(this.tag, "logEventV3 params : " + params.toString() + ", page : " + pageName + ", event: " + event);
        QbbCustomHitBuilder builder = new QbbCustomHitBuilder();
        builder.eventPage(pageName).customLabel(event).properties(params).property(IAliAnalytics.ALI_PARAM_TOKEN, getToken()).property(IAliAnalytics.ALI_PARAM_SERIAL_NUM, String.valueOf(logNum));
        // Lower-case "duration" key, added only for positive values; EventTask passes 0, so its
        // events never carry it.
        if (duration > 0) {
            builder.property("duration", duration + "");
        }
        logHubEvent(builder.build());
    }

    public void pushAutoTask(String event, String pageName, String type, HashMap<String, String> extInfo) {
        submitTask(new AutoClickTask(event, pageName, type, extInfo));
    }

    /**
     * Unlike logEvent, auto-click hits get no serial number, and the page id goes into the built
     * hit map rather than into the properties. E.g. "Math_Main##7" sends page Math_Main with
     * pageId 7.
     */
    private void logAutoClick(String event, String pageName, String type, Map<String, String> extInfo) {
        HashMap<String, String> params = new HashMap<>();
        if (extInfo != null) {
            // Extra info goes out as one JSON string under LogExtInfo rather than as separate
            // properties.
            String extInfoJson = GsonUtil.createGson().toJson(extInfo);
            if (!TextUtils.isEmpty(extInfoJson)) {
                params.put(IAliAnalytics.ALI_PARAM_LOG_EXT, extInfoJson);
            }
        }
        params.put(IAliAnalytics.ALI_BHV_TYPE, type);
        String page = null;
        String pageId = null;
        if (!TextUtils.isEmpty(pageName)) {
            // Without a "##" part the whole name is the page, as in EventTask.
            String[] page_id = pageName.split("##");
            page = page_id[0];
            if (page_id.length > 1) {
                pageId = page_id[1];
            }
        }
        EventIdHitBuilder hitBuilder = new EventIdHitBuilder();
        hitBuilder.eventPage(page).customLabel(event).properties(params).property(IAliAnalytics.ALI_PARAM_TOKEN, getToken());
        HashMap<String, String> hitMap = hitBuilder.build();
        if (!TextUtils.isEmpty(pageId)) {
            hitMap.put(IAliAnalytics.ALI_PARAM_PAGE_ID, pageId);
        }
        DebugLogger.i(this.tag, "logAutoClick params : " + params.toString() + ", page : " + page + ", pageId: " + pageId + ", event: " + event);
        logHubEvent(hitMap);
    }

    /**
     * Ignored before the controller exists; the URL is not stored to apply later.
     */
    public void setLogHubUrl(String logHubUrl, boolean override) {
        if (this.logController != null) {
            this.logController.setUrlPath(logHubUrl, override);
        }
    }

    public void logNetworkEvent(@NonNull QbbNetHitBuilder builder) {
        logHubEvent(builder.build());
    }

    /**
     * Called from caller threads and pool threads alike; only the path without a controller
     * blocks, and only while initialisation is pending.
     */
    public void logHubEvent(Map<String, String> params) {
        if (!isLogHubOpen()) {
            return;
        }
        LogController logController = this.logController;
        if (logController != null) {
            logController.sendLog(params);
            return;
        }
        // wait up to 3 seconds for the log controller to be initialized
        boolean acquired = false;
        try {
            // After 3 s with no controller the event is silently dropped.
            acquired = this.initSemaphore.tryAcquire(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // On interrupt it goes on without a permit and still checks the controller once.
            e.printStackTrace();
        }
        // Gives a permit it got straight back, so later callers are not blocked once
        // initialisation is done.
        if (acquired) {
            this.initSemaphore.release();
        }
        // Reads the field again, since the callback may have set it during the wait.
        LogController initializedController = this.logController;
        if (initializedController != null) {
            initializedController.sendLog(params);
        }
    }

    public void clearAllLog() {
        LogController logController = this.logController;
        if (logController != null) {
            logController.clearAllLog();
        }
    }

    public void pushTask(String event, String pageName, String type, String logTrackInfo, HashMap<String, String> extInfo) {
        submitTask(new EventTask(event, pageName, type, logTrackInfo, extInfo));
    }

    protected abstract String getChannel(Context context);

    protected abstract String getToken();

    protected abstract int getVersionCode(Context context);

    protected abstract String getVersionName(Context context);

    protected abstract boolean isLogHubOpen();

    /**
     * Runs on the pool. It builds properties from the track info, the extra info as JSON, the
     * behaviour type and the page id, then hands them to logEvent with duration 0. E.g.
     * "Math_Study##3" gives page Math_Study with pageId 3 in the properties, while "Math_Study"
     * stays whole.
     */
    class EventTask implements Runnable {
        private String eventName;
        private String pageName;
        private String bhvType;
        private String trackInfo;
        private HashMap<String, String> extInfo;

        public EventTask(String name, String page, String bhv, String track, HashMap<String, String> ext) {
            this.eventName = name;
            this.pageName = page;
            this.bhvType = bhv;
            this.trackInfo = track;
            this.extInfo = ext;
        }

        @Override
        public void run() {
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(this.trackInfo)) {
                params.put(IAliAnalytics.ALI_PARAM_LOG_TRACK_INFO, this.trackInfo);
            }
            if (this.extInfo != null) {
                String extInfoJson = GsonUtil.createGson().toJson(this.extInfo);
                if (!TextUtils.isEmpty(extInfoJson)) {
                    params.put(IAliAnalytics.ALI_PARAM_LOG_EXT, extInfoJson);
                }
            }
            params.put(IAliAnalytics.ALI_BHV_TYPE, this.bhvType);
            String newPageName = this.pageName;
            String newPageId = null;
            if (!TextUtils.isEmpty(this.pageName)) {
                String[] page_id = this.pageName.split("##");
                if (page_id.length > 1) {
                    newPageName = page_id[0];
                    newPageId = page_id[1];
                }
            }
            if (!TextUtils.isEmpty(newPageId)) {
                params.put(IAliAnalytics.ALI_PARAM_PAGE_ID, newPageId);
            }
            TrackLog.this.logEvent(this.eventName, newPageName, 0L, params);
        }
    }

    /**
     * Builder whose eventId does not store the id it is given; when the id is non-empty and the
     * map exists, it writes a fixed value under event_id instead.
     */
    class EventIdHitBuilder extends QbbBaseHitBuilder {

        @Override
        public QbbBaseHitBuilder eventId(String uniqId) {
            if (this.map != null && !TextUtils.isEmpty(uniqId)) {
                this.map.put("event_id", "5000");
            }
            return this;
        }
    }

    /**
     * static synchronized, so concurrent submitters build one pool between them. It has five core
     * and five maximum threads and an unbounded queue, so tasks beyond five wait in the queue
     * rather than being rejected; by default the keep-alive time does not apply to core threads.
     */
    private static synchronized void ensureThreadPool() {
        ExecutorService executorService = executor;
        if (executorService == null || executorService.isShutdown()) {
            taskQueue = new LinkedBlockingQueue<>();
            executor = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MICROSECONDS, taskQueue, new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread thread = new Thread(r, "Thread-AliAnalytics" + TrackLog.threadCounter.getAndIncrement());
                    thread.setPriority(Thread.MAX_PRIORITY);
                    return thread;
                }
            });
        }
    }

    /**
     * Stops the static pool shared by every instance: running tasks are interrupted and queued
     * ones discarded. The next submitTask builds a new pool.
     */
    public void unInitLogService() {
        ExecutorService executorService = executor;
        if (executorService != null) {
            executorService.shutdownNow();
            executor = null;
        }
    }

    private void submitTask(Runnable task) {
        ensureThreadPool();
        ExecutorService executorService = executor;
        if (executorService != null) {
            executorService.submit(task);
            DebugLogger.d(this.tag, this.tag + " waitingQueueList size : " + taskQueue.size());
        }
    }

    /**
     * Returns the next number without using it up, loading it from prefs when it is not yet set.
     */
    public synchronized long getAliLogNum() {
        if (this.serialNum <= 0) {
            this.serialNum = this.prefs.getLong("key_ali_log_num", 0L);
        }
        return this.serialNum;
    }

    /**
     * Returns the current number and persists the one after it, e.g. with 41 stored this event
     * gets 41 and prefs then hold 42. After resetAliLogNum the first event gets 0.
     */
    private synchronized long nextSerialNum() {
        long num;
        if (this.serialNum <= 0) {
            this.serialNum = this.prefs.getLong("key_ali_log_num", 0L);
        }
        num = this.serialNum;
        incrementSerialNum();
        return num;
    }

    @SuppressLint({"ApplySharedPref"})
    private synchronized void incrementSerialNum() {
        this.serialNum++;
        // commit writes synchronously, so the stored number is already advanced when the event is
        // built; this runs under the same instance lock as the other serial-number methods.
        this.prefs.edit().putLong("key_ali_log_num", this.serialNum).commit();
    }

    @SuppressLint({"ApplySharedPref"})
    public synchronized void resetAliLogNum() {
        this.serialNum = 0L;
        this.prefs.edit().remove("key_ali_log_num").commit();
    }
}
