/*
 * Records in shared preferences how long the app stays alive. startTrack stamps a start time and
 * starts a background loop that writes the current time and a running flag once a second, until
 * stopTrack clears the tracking flag and the loop writes the flag false. If the process ends while
 * the loop runs, the flag stays true. After a restart, isKilled and getCostTime can therefore tell
 * whether the last run ended without stopping, and after how long; resetTrack zeroes all three
 * values.
 */
package com.dw.btime.module.tracklog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AppAliveTrack {
    private static AppAliveTrack instance;
    private SharedPreferences prefs;

    private ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable task) {
            return new Thread(task, "AppAliveTrack-Thread");
        }
    };

    private ExecutorService executor;
    /**
     * volatile so the heartbeat thread sees stopTrack's write, at the latest on its next
     * one-second beat.
     */
    private volatile boolean tracking = false;

    private AppAliveTrack(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_alive_sp", Context.MODE_PRIVATE);
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(threadFactory);
        }
    }

    /**
     * Created on the first call with that call's application context; later calls ignore their
     * context argument.
     */
    public static AppAliveTrack getInstance(Context context) {
        if (instance == null) {
            instance = new AppAliveTrack(context);
        }
        return instance;
    }

    public void startTrack() {
        if (tracking) {
            return;
        }
        ensureExecutor();
        tracking = true;
        SharedPreferences.Editor editor = prefs.edit();
        // Both stamps start equal, so getCostTime is about 0 until the first beat.
        editor.putLong("start_time", SystemClock.elapsedRealtime());
        editor.putLong("end_time", SystemClock.elapsedRealtime());
        editor.putBoolean("running", tracking);
        // commit writes synchronously, so the running flag is stored before the heartbeat thread
        // starts.
        editor.commit();
        executor.execute(new HeartbeatTask());
    }

    public void stopTrack() {
        tracking = false;
    }

    public void resetTrack() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("start_time", 0);
        editor.putLong("end_time", 0);
        editor.putBoolean("running", false);
        editor.commit();
    }

    public long getCostTime() {
        long start = prefs.getLong("start_time", 0);
        long end = prefs.getLong("end_time", 0);
        // Milliseconds of elapsedRealtime, e.g. start 1000 and last beat 61000 give 60000; both
        // are 0 after resetTrack, giving 0.
        return end - start;
    }

    /**
     * Returns the stored flag, which is true when the last loop wrote it and never reached the
     * line that clears it.
     */
    public boolean isKilled() {
        return prefs.getBoolean("running", false);
    }

    class HeartbeatTask implements Runnable {

        @Override
        public void run() {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                while (tracking) {
                    // Set on every beat, in case an earlier loop cleared it on its way out.
                    editor.putBoolean("running", true);
                    editor.putLong("end_time", SystemClock.elapsedRealtime());
                    editor.commit();
                    // SystemClock.sleep ignores interrupts, so only the tracking flag ends this
                    // loop.
                    SystemClock.sleep(1000);
                }
                // Reached after stopTrack; an exception inside the loop skips this and leaves the
                // flag true.
                editor.putBoolean("running", false);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
