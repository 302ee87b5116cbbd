/*
 * Application class that sets up crash reporting, image loading and its cache, the engine
 * singleton, stored version info, the analytics tracker and the global API receiver. It does this
 * only in a process whose name does not end in ":cocos" or ":loghub"; those processes return right
 * after super.onCreate. The order matters: the SpMgr is fetched from the engine, so it is read
 * only after BTEngine is initialized. onTrimMemory frees half or all of the image cache depending
 * on the level, and onTerminate uninitializes the engine.
 */
package com.dw.edu.maths.tv.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dw.btime.module.qbb_fun.QbbFunModule;
import com.dw.btime.module.tracklog.TrackLog;
import com.dw.core.imageloader.ImageCacheMgr;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.utils.ScreenUtils;
import com.dw.edu.maths.tv.BuildConfig;
import com.dw.edu.maths.tv.engine.AliAnalytics;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.engine.sp.SpMgr;
import com.dw.edu.maths.tv.receiver.GlobalApiReceiver;
import com.dw.edu.maths.tv.util.BTDeviceInfoUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class MyApplication extends LifeApplication {

    private static boolean initDone = false;
    /**
     * Built by the no-argument constructor during static initialization, so it binds to the looper
     * of the thread that first loads this class.
     */
    public static Handler mHandler = new Handler();

    private GlobalApiReceiver globalApiReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getProcessName(this);
        // An empty or null name, when the lookup fails, is handled as the main process, and full
        // initialization runs.
        if (!TextUtils.isEmpty(processName)) {
            if (processName.endsWith(":cocos")) {
                return;
            }
            if (processName.endsWith(":loghub")) {
                return;
            }
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // The module is initialized before the image loader and engine, which follow in this
        // order.
        QbbFunModule.init(this);
        //开启图片加载工具
        SimpleImageLoader.init(this);
        //关闭图片框架日记打印
        SimpleImageLoader.logger(false);

        //初始化图片缓存策略
        ImageCacheMgr.getInstance().init(BTDeviceInfoUtils.reuseBitmap(),
                ScreenUtils.getScreenWidth(this));
        BTEngine.singleton().init(this);

        SpMgr spMgr = BTEngine.singleton().getSpMgr();
        // Writes the build's version code and name into persistent preferences on every start of
        // the main process.
        spMgr.getPersistSp().setVersionCode(BuildConfig.VERSION_CODE);
        spMgr.getPersistSp().setVersionName(BuildConfig.VERSION_NAME);

        // Replaces the shared tracker instance used by TrackLog callers.
        TrackLog.Instance = new AliAnalytics(this);

        globalApiReceiver = new GlobalApiReceiver(this);

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        BTEngine.singleton().unInit();
    }


    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);


        // Moderate and background levels free half the image cache, while low and
        // moderate-background levels clear it. Any other level, such as critical or complete,
        // takes no action here. Exceptions are swallowed so that trimming can never crash the app.
        switch (level) {

            case TRIM_MEMORY_RUNNING_MODERATE:
                // The app is running and the device is beginning to run low on memory
                try {
                    ImageCacheMgr.getInstance().releaseHalfCache();
                } catch (Exception e) {

                }
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                // The app is running and the device is running much lower on memory
                try {
                    ImageCacheMgr.getInstance().clearCache();
                } catch (Exception e) {

                }
                break;
            case TRIM_MEMORY_BACKGROUND:
                // The process has gone onto the background LRU list
                try {
                    ImageCacheMgr.getInstance().releaseHalfCache();
                } catch (Exception e) {

                }
                break;
            case TRIM_MEMORY_MODERATE:
                // The process is in the middle of the background LRU list
                try {
                    ImageCacheMgr.getInstance().clearCache();
                } catch (Exception e) {

                }
                break;


        }

    }

    /**
     * 获取进程名
     */
    public static String getProcessName(Context context) {
        try {
            ActivityManager manager;
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
            manager = (ActivityManager) context.getSystemService
                    (Context.ACTIVITY_SERVICE);
            // This can be null, and the method then returns null without scanning.
            runningAppProcesses = manager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                // Matches the entry for the calling pid; it returns null when no entry matches or
                // when any exception is thrown.
                if (runningAppProcess.pid == android.os.Process.myPid()) {
                    return runningAppProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
