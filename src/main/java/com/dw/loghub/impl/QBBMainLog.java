/*
 * Collects tracking events and ships them to a server in batches. sendLog stamps each event map
 * with an id from LogConfigSp and caches it in a list; checkSaveToDb moves the list to a SaveTask
 * on a single save thread when it holds 20 events or when forced (by the poll timer,
 * startUploadTask or a caller). SaveTask writes the events as JSON rows through LogHubDao and then
 * queues an UploadTask on a single upload thread. UploadTask reads rows 40 at a time, wraps them
 * with the shared common parameters, gzips the body and posts it with up to three tries. Common
 * parameters live in a static map mirrored to LogConfigSp as JSON, and most work depends on
 * initWithAppId having created configSp, the executors and the collections.
 */
package com.dw.loghub.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.dw.loghub.DebugLogger;
import com.dw.loghub.GsonUtil;
import com.dw.loghub.LogHubUtil;
import com.dw.loghub.data.DatabaseHelper;
import com.dw.loghub.data.LogConfigSp;
import com.dw.loghub.data.LogHubDao;
import com.dw.loghub.data.LogTrackData;
import com.dw.loghub.log.LogController;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 该类可以收集所有的埋点日志
 */
public class QBBMainLog implements LogController {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static QBBMainLog instance;
    /**
     * Fields sent as publicData with every upload batch; when it is null or empty,
     * loadCommonParams replaces it with the map parsed from LogConfigSp.
     */
    private static Map<String, String> commonParams;
    /**
     * Events waiting to be written to the database; flushed at 20 entries or on a forced check.
     */
    private static List<Map<String, String>> eventMaps;
    /**
     * Factor for the poll interval: 1 gives 30 s, 2 gives 60 s. doUpload sets it to 2 after a
     * failed batch and back to 1 after a batch that succeeds on its first try.
     */
    public static int multiple = 1;
    private String tag = "QBBMainLog";
    private Context context;
    private ExecutorService uploadExecutor;
    private ExecutorService saveExecutor;
    private ScheduledExecutorService checkExecutor;
    private AtomicBoolean isClearingExpired = new AtomicBoolean(false);//标记是否正在清空过期的数据
    private String urlPath = "";

    private String appKey;
    private String appSecret;

    private final Object saveLock = new Object();//用于保存数据时的同步

    /**
     * Claimed by SaveTask.startUpload with compareAndSet and released at the end of UploadTask.run
     * and in stopUploadExecutor.
     */
    private AtomicBoolean isUploading = new AtomicBoolean(false);//标记是否有上传任务在执行
    private LogConfigSp configSp;

    /**
     * initWithAppId runs its setup once, or again after destroy has set isDestroyed; sendLog,
     * checkSaveToDb and startUploadTask return early while isDestroyed is true.
     */
    private boolean isInitialized = false;
    private boolean isDestroyed = false;

    private DatabaseHelper dbHelper;//数据库辅助类
    /**
     * Passed with every request to LogHubUtil.postUploadJson.
     */
    private boolean isTestUrl = false;
    /**
     * 上次上传成功的最后一条日志的 privateId
     * 用于检测相同日志是否重复上传
     */
    private long lastUploadedPrivateId = -1L;

    private QBBMainLog() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     */
    public static QBBMainLog getInstance() {
        if (instance == null) {
            synchronized (QBBMainLog.class) {
                if (instance == null) {
                    instance = new QBBMainLog();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化采集日志的主类
     *
     * @param appId   appId
     * @param appName appName
     */
    public void initWithAppId(@NonNull Context context, String appId, String appName) {
        // Repeat calls while live are ignored, so a second call with a different appId leaves the
        // first appId in place until destroy is called.
        if (!isInitialized || isDestroyed) {
            isInitialized = true;
            // Keeping the application context means the singleton does not hold on to the
            // component whose context was passed in.
            this.context = context.getApplicationContext();
            configSp = new LogConfigSp(context.getApplicationContext());
            // New collections replace any left from before destroy, so events cached then are
            // dropped and putAppInfo refills the parameters.
            commonParams = Collections.synchronizedMap(new HashMap<String, String>());
            eventMaps = Collections.synchronizedList(new ArrayList<Map<String, String>>());
            dbHelper = new DatabaseHelper(context);
            putAppInfo(appId, appName);
            // Executors come before the timer because each timer tick calls checkSaveToDb, whose
            // work is handed to the save executor.
            startSaveExecutor();
            startUploadExecutor();
            restartCheckTimer();
            // Cleared last, so the early returns guarded by isDestroyed stay active until setup
            // has finished.
            isDestroyed = false;
        }
    }

    /**
     * 设置 appKey 和 appSecret
     *
     * @param appKey    appKey
     * @param appSecret appSecret
     */
    public void initWithAppKey(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * 设置url
     */
    @Override
    public void setUrlPath(String path, boolean isTest) {
        // An empty or null path keeps the previous URL, while the test flag is updated on every
        // call.
        if (!TextUtils.isEmpty(path)) {
            this.urlPath = path;
        }
        this.isTestUrl = isTest;
    }

    /**
     * Created on demand when initWithAppId has not run, using whatever context is stored at that
     * moment.
     */
    public DatabaseHelper getDatabaseHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context);
        }
        return dbHelper;
    }

    /**
     * 设置用户信息
     * 可以仅仅是用户名、用户id、同时有用户名和用户id或者都没有，
     * 没有设置的字段置null
     *
     * @param userNick 用户名
     * @param userId   用户id
     */
    @Override
    public void setUserAccount(String userNick, String userId) {
        // Before initWithAppId configSp is null; loadCommonParams catches the resulting exception
        // and returns null, so nothing is set.
        if (commonParams == null || commonParams.isEmpty()) {
            commonParams = loadCommonParams();
        }
        if (commonParams != null) {
            if (!TextUtils.isEmpty(userNick)) {
                commonParams.put("user_nick", userNick);
            } else {
                // Empty input stores null under the key, replacing any earlier value instead of
                // keeping it.
                commonParams.put("user_nick", null);
            }
            if (!TextUtils.isEmpty(userId)) {
                commonParams.put("user_id", userId);
            } else {
                commonParams.put("user_id", null);
            }
            // Persisted after each change so loadCommonParams can restore the values when the map
            // is empty.
            saveCommonParams();
        }
    }

    /**
     * 设置渠道号
     */
    @Override
    public void setChannel(String channel) {
        // Does nothing before initWithAppId, since the map does not exist yet.
        if (commonParams != null) {
            commonParams.put("channel", channel);
            saveCommonParams();
        }
    }

    /**
     * 设置应用版本
     *
     * @param appVersion  应用版本
     * @param versionCode 版本号
     */
    @Override
    public void setAppVersion(String appVersion, int versionCode) {
        if (commonParams != null) {
            commonParams.put("app_version", appVersion);
            // Stored as text because the map holds only strings, e.g. 42 becomes "42".
            commonParams.put("version_code", String.valueOf(versionCode));
            saveCommonParams();
        }
    }

    /**
     * 开启debug日志
     */
    @Override
    public void turnOnDebugLog() {
        DebugLogger.LOG_ON = true;
    }

    /**
     * 关闭debug日志
     */
    @Override
    public void turnOffDebugLog() {
        DebugLogger.LOG_ON = false;
    }

    /**
     * 清空过期的数据，距上次清理不足一天时跳过
     *
     * @param forceClear 强制执行，不控制执行的频率
     */
    @Override
    public void clearExpiredData(boolean forceClear) {
        // Runs at most once per 86,400,000 ms unless forced: with the last clear 10 hours ago and
        // forceClear false it is skipped. compareAndSet lets only one caller clear at a time, and
        // the task runs on the calling thread.
        if (((System.currentTimeMillis() - configSp.getLastClearExpiredTime() >= 1000 * 60 * 60 * 24)
                || forceClear)
                && isClearingExpired.compareAndSet(false, true)) {
            // The time is recorded before the clear starts.
            configSp.setLastClearExpiredTime(System.currentTimeMillis());
            new ClearExpiredTask().run();
            isClearingExpired.set(false);
        }
    }

    /**
     * 插入基本信息
     */
    private void putAppInfo(String appId, String appName) {
        if (commonParams != null) {
            commonParams.put("app_id", appId);
            commonParams.put("app_name", appName);
            // Resolution is written height first, e.g. a 1080-wide, 1920-high screen gives
            // "1920*1080".
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            commonParams.put("imei", LogHubUtil.getIMEI(context));
            commonParams.put("imsi", LogHubUtil.getIMSI(context));
            commonParams.put("brand", Build.BRAND);
            commonParams.put("device_model", Build.MODEL);
            commonParams.put("resolution", dm.heightPixels + "*" + dm.widthPixels);
            commonParams.put("os", "Android");
            commonParams.put("os_version", Build.VERSION.RELEASE);
            commonParams.put("carrier", LogHubUtil.getNetOperator(context));
            commonParams.put("sdk_version", "5.1.0");
            commonParams.put("channel", String.valueOf(LogHubUtil.getChannel(context)));
            saveCommonParams();
        }
    }

    private void saveCommonParams() {
        if (commonParams != null) {
            try {
                // Saved as one JSON string; any failure is printed and the in-memory map stays as
                // it is.
                String json = GsonUtil.createGson().toJson(commonParams);
                configSp.saveBasicLog(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Storage is read only when the map is null or empty; if the stored text does not parse, the
     * current map is returned unchanged.
     */
    private Map<String, String> loadCommonParams() {
        if (commonParams == null || commonParams.isEmpty()) {
            try {
                String data = configSp.getBasicLog();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        commonParams = GsonUtil.createGson().fromJson(data, getMapType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return commonParams;
    }

    /**
     * 缓存事件,当事件够了20个时才保存
     *
     * @param map
     */
    private void cacheEvent(Map<String, String> map) {
        // Before initWithAppId the list is null, so a plain list is created here.
        if (eventMaps == null) {
            eventMaps = new ArrayList<>();
        }
        if (map != null) {
            // Under saveLock, so an event is not added between checkSaveToDb's copy and clear.
            synchronized (saveLock) {
                eventMaps.add(map);
            }
        }
        // Checked after every add, so the 20th cached event triggers the flush.
        checkSaveToDb(false);
    }

    /**
     * 检查是否需要保存数据库
     *
     * @param toSaveDBNow 如果这个参数为true，不管缓存中有多少条待保存的事件都会执行数据库保存操作
     */
    @Override
    public void checkSaveToDb(boolean toSaveDBNow) {
        if (isDestroyed) return;

        boolean isEnough = false;
        List<Map<String, String>> todoList = new ArrayList<>();

        if (eventMaps != null)
            DebugLogger.d(tag, "checkSaveToDb: eventMaps size = " + eventMaps.size() + ", toSaveDBNow = " + toSaveDBNow);

        if (eventMaps != null) {
            synchronized (saveLock) {
                // With 19 cached events and no force the list is left alone; the 20th event, or
                // any forced call, copies the whole list.
                if (eventMaps.size() >= 20 || toSaveDBNow) {
                    isEnough = true;
                    for (int i = 0; i < eventMaps.size(); i++) {
                        // Null entries are left out of the copy.
                        if (eventMaps.get(i) != null)
                            todoList.add(eventMaps.get(i));
                    }
                    DebugLogger.d(tag, "checkSaveToDb: logList size : " + todoList.size());
                    // The list is cleared only when at least one event was copied.
                    if (todoList.size() > 0)
                        eventMaps.clear();
                }
            }
        }
        // A forced call with nothing cached still queues a SaveTask with an empty list, and
        // SaveTask then tries an upload, so each timer tick can start one.
        if (isEnough) {
            saveEvents(todoList);
        }
    }

    /**
     * 发送日志
     *
     * @param eventLog 日志详细map形式
     */
    @Override
    public void sendLog(Map<String, String> eventLog) {
        if (isDestroyed || eventLog == null) return;
        // Before initWithAppId configSp is null and every event gets the id -1.
        String logPrivateId = String.valueOf(getLogPrivateId());
        DebugLogger.d("generateLogId: " + logPrivateId);
        // The caller's own map receives the id and is cached by reference until SaveTask
        // serializes it.
        eventLog.put("log_private_id", logPrivateId);
        // IMEI and IMSI are looked up again on each send while either is still null.
        fillImeiImsi();
        cacheEvent(eventLog);
    }

    /**
     * 清空所有的日志
     */
    @Override
    public void clearAllLog() {
        // Removes stored rows and cached events; common parameters are kept.
        LogHubDao logHubDao = LogHubDao.Instance();
        logHubDao.deleteAll();
        if (eventMaps != null) {
            eventMaps.clear();
        }

    }

    /**
     * 开始一个上传的任务，内存中有缓存的事件时先保存到数据库再上传
     */
    @Override
    public void startUploadTask() {
        if (isDestroyed) return;
        // Cached events are saved first and SaveTask then starts the upload; with nothing cached
        // the upload is queued directly without claiming isUploading, and the single upload thread
        // runs queued tasks one after another.
        if (eventMaps != null && !eventMaps.isEmpty()) {
            checkSaveToDb(true);
        } else {
            submitUpload(new UploadTask());
        }
    }

    /**
     * 在销毁loghub的时候，调用该方法
     */
    @Override
    public void destroy() {
        // Set before the executors stop so calls arriving during shutdown return early; events
        // still cached in memory are not written.
        isDestroyed = true;
        stopUploadExecutor();
        stopSaveExecutor();
        stopCheckTimer();
    }

    /**
     * 可以打印当前日志系统的状态
     */
    @Override
    public void debugInfo() {
        // Builds one text block with the common parameters, every stored row and every cached
        // event, each row numbered from 0; any exception is printed and the dump is skipped.
        try {
            List<String> dbLogs = LogHubDao.Instance().getAllLogs();
            StringBuilder dataStr = new StringBuilder();
            dataStr.append("\npublic data:\n");
            if (commonParams != null && !commonParams.isEmpty()) {
                dataStr.append(GsonUtil.createGson().toJson(commonParams));
                dataStr.append("\n");
            } else {
                dataStr.append("empty\n");
            }

            dataStr.append("\nlogs in db:=========\n");
            if (dbLogs != null && !dbLogs.isEmpty()) {
                for (int i = 0; i < dbLogs.size(); i++) {
                    dataStr.append(i);
                    dataStr.append(" ");
                    dataStr.append(dbLogs.get(i));
                    dataStr.append("\n");
                }
            } else {
                dataStr.append("empty\n");
            }

            dataStr.append("\nlogs in memory:=========\n");
            if (eventMaps != null && !eventMaps.isEmpty()) {
                for (int i = 0; i < eventMaps.size(); i++) {
                    Map<String, String> map = eventMaps.get(i);
                    dataStr.append(i);
                    dataStr.append(" ");
                    dataStr.append(GsonUtil.createGson().toJson(map));
                    dataStr.append("\n");
                }
            } else {
                dataStr.append("empty\n");
            }

            DebugLogger.d("DebugInfo", dataStr.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restartCheckTimer() {
        stopCheckTimer();
        // stopCheckTimer always leaves the field null, so a new executor is created on every call.
        if (checkExecutor == null || checkExecutor.isShutdown()) {
            checkExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "logHub-loop-check-thread");
                }
            });
            // multiple is read only here, so a new interval takes effect only through
            // restartCheckTimer: 30,000 ms when it is 1, 60,000 ms when it is 2. Each delay is
            // counted from the end of the previous run.
            checkExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    DebugLogger.d(tag, "schedule Check Task start");
                    try {
                        checkSaveToDb(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000 * 30 * multiple, 1000 * 30 * multiple, TimeUnit.MILLISECONDS); //轮询间隔为 30 秒乘以 multiple
        }
    }

    private void stopCheckTimer() {
        if (checkExecutor != null) {
            // shutdownNow also interrupts a tick that is running.
            checkExecutor.shutdownNow();
        }
        checkExecutor = null;
    }

    /**
     * 存储日志的任务的线程池
     */
    private void startSaveExecutor() {
        // Re-initializing drops any save tasks still queued on the old executor.
        stopSaveExecutor();
        if (saveExecutor == null || saveExecutor.isShutdown()) {
            saveExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "logHub-save-thread");
                }
            });
        }
    }

    private void stopSaveExecutor() {
        if (saveExecutor != null) {
            saveExecutor.shutdownNow();
            saveExecutor = null;
        }
    }

    /**
     * 初始化上传的线程池
     */
    private void startUploadExecutor() {
        stopUploadExecutor();
        if (uploadExecutor == null || uploadExecutor.isShutdown()) {
            uploadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "logHub-upload-thread");
                }
            });
        }
    }

    private void stopUploadExecutor() {
        if (uploadExecutor != null) {
            uploadExecutor.shutdownNow();
            uploadExecutor = null;
        }
        // Released here so that, once the executor is replaced, the next SaveTask can start an
        // upload.
        if (isUploading != null) {
            isUploading.set(false);
        }
    }

    /**
     * 提交上传的任务
     *
     * @param task
     */
    private void submitUpload(Runnable task) {
        // The task is dropped without notice when there is no live executor.
        if (uploadExecutor != null && !uploadExecutor.isShutdown()) {
            uploadExecutor.submit(task);
        }
    }

    /**
     * Returns -1 before initWithAppId.
     */
    private long getLogPrivateId() {
        if (configSp != null) {
            return configSp.getLogPrivateId();
        }
        return -1;
    }

    /**
     * 将缓存好了的事件保存到数据库中
     *
     * @param events
     */
    private void saveEvents(List<Map<String, String>> events) {
        SaveTask saveTask = new SaveTask(events);
        submitSave(saveTask);
    }

    public void setContext(Context mContext) {
        context = mContext;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Values are typed as Object, so each JSON value keeps its own type (string, number or nested
     * object).
     */
    private Type getMapType() {
        return new TypeToken<HashMap<String, Object>>() {
        }.getType();
    }

    /**
     * 提交保存的任务
     *
     * @param task
     */
    private void submitSave(SaveTask task) {
        // The task is dropped without notice when there is no live executor.
        if (saveExecutor != null && !saveExecutor.isShutdown()) {
            saveExecutor.submit(task);
        }
    }

    /**
     * 补充imei和imsi字段
     */
    private void fillImeiImsi() {
        if (commonParams != null) {
            // Only a null value is looked up again; an empty string is kept.
            if (commonParams.get("imei") == null)
                commonParams.put("imei", LogHubUtil.getIMEI(context));
            if (commonParams.get("imsi") == null)
                commonParams.put("imsi", LogHubUtil.getIMSI(context));
        }
    }

    /**
     * 保存日志到数据库的任务
     */
    class SaveTask implements Runnable {
        /**
         * Each flush in checkSaveToDb builds a new list, so this task does not share it with the
         * cache.
         */
        private List<Map<String, String>> logs;

        SaveTask(List<Map<String, String>> events) {
            this.logs = events;
        }

        @Override
        public void run() {
            saveLogs(logs);
        }

        private void saveLogs(List<Map<String, String>> logs) {
            // An empty list skips the insert and goes straight to the upload attempt.
            if (logs != null && logs.size() > 0) {
                List<String> logsToSave = new ArrayList<>();

                for (int i = 0; i < logs.size(); i++) {
                    String json = GsonUtil.createGson().toJson(logs.get(i));
                    logsToSave.add(json);
                }

                LogHubDao logHubDao = LogHubDao.Instance();
                // An upload starts only when the insert reports a count above zero.
                long ret = logHubDao.insertLogHubs(logsToSave);
                if (ret > 0) {
                    DebugLogger.d(tag, "SaveTask save db success");
                    startUpload();
                }
            } else {
                startUpload();
            }
        }

        private void startUpload() {
            // Offline, nothing is queued; a later forced check retries.
            if (LogHubUtil.networkIsAvailable(context)) {
                // Only one upload is queued through this path until UploadTask.run releases the
                // flag.
                if (isUploading.compareAndSet(false, true)) {
                    UploadTask uploadTask = new UploadTask();
                    submitUpload(uploadTask);
                } else {
                    DebugLogger.d(tag, "a UploadTask is Running");
                }
            } else {
                DebugLogger.d(tag, "doUpload network error");
            }
        }
    }

    /**
     * 上传日志到服务器的任务
     */
    class UploadTask implements Runnable {

        @Override
        public void run() {
            DebugLogger.d(tag, "UploadTask run: ");
            // Expired rows are cleared before each upload, limited to once a day.
            clearExpiredData(false);
            doUpload();
            // Released after doUpload whether the run ended on success, failure or the batch cap.
            isUploading.set(false);
        }

        /**
         * 执行上传，单次最多上传 800 条日志，上传失败时停止
         */
        private void doUpload() {
            // Without common parameters nothing is sent and the rows stay stored.
            commonParams = loadCommonParams();
            if (commonParams == null) return;
            boolean hasMoreData = true;
            int currUploadPackageSize = 0;
            while (hasMoreData) {
                LogHubDao dao = LogHubDao.Instance();
                // Rows are read 40 at a time. The running total is checked before sending: 20 full
                // batches reach 800, and the 21st would make 840, so it is left in the database.
                List<String> logs = dao.queryLogs(40);
                if (logs != null && logs.size() > 0) {
                    currUploadPackageSize += logs.size();
                    if (currUploadPackageSize > 800) {
                        break;
                    }
                    List<Map<String, Object>> privateData = new ArrayList<Map<String, Object>>();
                    String encodeStr;
                    String localTimestamp = "";
                    long currBatchMaxPrivateId = -1L;
                    Gson gson = GsonUtil.createGson();
                    for (int i = 0; i < logs.size(); i++) {
                        Map<String, Object> item = null;
                        String log = logs.get(i);
                        try {
                            item = gson.fromJson(log, getMapType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (item != null) {
                            Map<String, Object> clone = new HashMap<String, Object>(item);
                            Object customData = item.get("customData");
                            // A customData value stored as a JSON string is turned into an object
                            // in the copy, so the server gets nested JSON and the stored row stays
                            // unchanged. Text that is not a JSON object is sent as it is.
                            if (customData != null && customData instanceof String) {
                                try {
                                    clone.put("customData", gson.fromJson((String) customData, new TypeToken<HashMap<String, String>>() {
                                    }.getType()));
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            privateData.add(clone);
                            // The last row's local_timestamp is later passed to dao.delete. A row
                            // without that field gives the text "null", whose parse fails and is
                            // printed, so nothing is deleted.
                            if (i == logs.size() - 1)
                                localTimestamp = String.valueOf(item.get("local_timestamp"));
                            Object privateIdObj = item.get("log_private_id");
                            if (privateIdObj != null) {
                                // Reset at every row that has an id, so the value ends as the id
                                // of the last such row in the batch, or -1 if that id does not
                                // parse.
                                currBatchMaxPrivateId = -1L;
                                try {
                                    currBatchMaxPrivateId = Long.valueOf(String.valueOf(privateIdObj));
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // If this batch ends on the same id as the last successful one (say 57), its
                    // rows were not removed; all rows are deleted and the run stops, so the same
                    // batch is not posted again and again.
                    if (lastUploadedPrivateId == currBatchMaxPrivateId
                            && currBatchMaxPrivateId >= 0) {
                        dao.deleteAll();
                        lastUploadedPrivateId = -1L;
                        break;
                    }
                    // Empty only when the last row did not parse; the current time is used
                    // instead.
                    if (TextUtils.isEmpty(localTimestamp)) {
                        localTimestamp = String.valueOf(System.currentTimeMillis());
                    }

                    Map<String, Object> uploadData = new HashMap<String, Object>();
                    // The same common parameters go with every batch; only privateData changes.
                    uploadData.put("publicData", commonParams);
                    uploadData.put("privateData", privateData);
                    String body = gson.toJson(uploadData);
                    DebugLogger.d(tag, "UploadTask api:" + urlPath + "\ncontent:" + body);
                    encodeStr = LogHubUtil.compressForGzip(body);
                    DebugLogger.d(tag, "UploadTask encodeStr:" + encodeStr);
                    // On a gzip failure the batch is deleted by its timestamp and the loop reads
                    // the next rows.
                    if (encodeStr == null) {
                        //如果压缩失败，直接删除那一批日志
                        try {
                            dao.delete(Long.parseLong(localTimestamp));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // The compressed text is wrapped in LogTrackData and sent as the JSON request
                    // body.
                    LogTrackData trackData = new LogTrackData();
                    trackData.data = encodeStr;

                    String jsonInfo = gson.toJson(trackData);
                    boolean success = false;
                    boolean firstTrySuccess = false;
                    // Up to three tries. A try succeeds when the response is empty or is JSON
                    // whose resultCodeOK is true; null, resultCodeOK false, text that is not JSON
                    // or a missing key all count as failure.
                    for (int j = 0; j < 3; j++) {
                        try {
                            String result = LogHubUtil.postUploadJson(urlPath, jsonInfo, isTestUrl);
                            DebugLogger.d(tag, "UploadTask result:" + result);
                            if (result != null) {
                                if (TextUtils.isEmpty(result) || (new JSONObject(result)).getBoolean("resultCodeOK")) {
                                    success = true;
                                    // Remembered for the repeated-batch check above.
                                    lastUploadedPrivateId = currBatchMaxPrivateId;
                                    if (j == 0) {
                                        firstTrySuccess = true;
                                    }
                                    if (!TextUtils.isEmpty(localTimestamp)) {
                                        try {
                                            dao.delete(Long.parseLong(localTimestamp));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else success = false;
                            } else success = false;
                        } catch (Exception e) {
                            success = false;
                            e.printStackTrace();
                        }
                        if (success) {
                            break;
                        }
                    }
                    // The loop goes on only after a successful post; after three failures the rows
                    // stay for a later run.
                    hasMoreData = success;
                    // Backoff: a failure at 30 s switches to 60 s, a first-try success at 60 s
                    // switches back to 30 s, and a success that needed a retry keeps 60 s.
                    if (success && multiple == 2) {
                        if (firstTrySuccess) {
                            multiple = 1;
                            restartCheckTimer();
                            DebugLogger.d(tag, "change loop check time to 30s");
                        }
                    } else if (!success && multiple == 1) {
                        multiple = 2;
                        restartCheckTimer();

                        DebugLogger.d(tag, "change loop check time to 1min");
                    }
                } else {
                    hasMoreData = false;
                }

            }
        }
    }
}
