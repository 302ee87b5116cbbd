/*
 * Drives the app's analytics from end to end. Hits come in through TrackLog, or straight in
 * through LogHubDao, and land as JSON rows in the log database; QbbLogHub.startUploadTask then
 * sends them to LogHubRoutes. The tests compare the stored rows, the received hits and the upload
 * batches. freshLogHub resets loghub's static state before each test: it clears QBBMainLog's
 * instance and QbbLogHub's delegate, resets multiple to 1, and waits for the service connection to
 * set the delegate again. stopLogHub destroys that instance and closes its database afterwards.
 */
package com.dw.edu.maths.tv;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.dw.btime.module.tracklog.TrackLog;
import com.dw.loghub.LogHubUtil;
import com.dw.loghub.builder.QbbCustomHitBuilder;
import com.dw.loghub.data.LogHubDao;
import com.dw.loghub.impl.QBBMainLog;
import com.dw.loghub.impl.QbbLogHub;
import com.dw.loghub.remote.QbbLogHubService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apistub.LogHubRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Analytics (job 11): hits go through TrackLog and loghub's service into the log database and
 * from there, in batches, to the log host's upload path on the stand-in (https).
 */
public class AnalyticsTest extends AppTestBase {
    /**
     * One day in milliseconds; the 1000L makes it a long, so multiples such as 16 * DAY are
     * computed in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** loghub as a new process has it: Robolectric keeps static fields from test to test. */
    @Before
    public void freshLogHub() throws Exception {
        Field instance = QBBMainLog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Only an instance left by an earlier test is destroyed; the field is cleared either way.
        if (instance.get(null) != null) {
            QBBMainLog.getInstance().destroy();
        }
        instance.set(null, null);
        Field delegate = QbbLogHub.class.getDeclaredField("logDelegate");
        delegate.setAccessible(true);
        // With logDelegate cleared, the waitFor below can tell when the service connection has set
        // it again.
        delegate.set(null, null);
        // The tests expect multiple to be 1 after a successful upload and 2 after a run that was
        // refused three times.
        QBBMainLog.multiple = 1;
        TrackLog.setReferPageName(null);
        grantPermissions();
        // The app's start bound the log service; its connection runs on the main looper.
        waitFor(() -> get(delegate) != null, 5000);
    }

    @After
    public void stopLogHub() {
        QBBMainLog.getInstance().destroy();
        QBBMainLog.getInstance().getDatabaseHelper().close();
    }

    /**
     * IllegalAccessException is rethrown as an AssertionError, so this can be called inside a
     * BooleanSupplier lambda, which may not throw checked exceptions.
     */
    private static Object get(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pageAndRequestHitsGoThroughTheDatabaseToTheLogHost() throws Exception {
        // While this flag is set, LogHubRoutes turns uploads away, so the first run must fail and
        // leave the rows stored.
        LogHubRoutes.refuse = true;
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ImageView qr = login.get().findViewById(R.id.iv_qrCode);
        waitFor(() -> qr.getDrawable() != null, 10000); // /auth/mathTV answered
        login.pause().stop().destroy(); // the page hit; no more login polling
        QbbLogHub.startUploadTask();
        // Refused three times: the run ends, the hits stay in the database for the next try.
        waitFor(() -> QBBMainLog.multiple == 2, 10000);
        // Snapshot of the stored rows, kept so they can be checked against what was sent once the
        // database is empty.
        List<Map<String, Object>> rows = rows();
        assertTrue(rows.toString(), hasPageHit(rows) && hasAuthHit(rows));

        LogHubRoutes.refuse = false;
        QbbLogHub.startUploadTask();
        waitFor(() -> rows().isEmpty(), 10000);
        List<Object> sent = new ArrayList<>();
        // Each row stored during the refused run must turn up among the hits the host received,
        // matched by log_private_id.
        for (Map<String, Object> hit : asMaps(LogHubRoutes.hits())) {
            sent.add(hit.get("log_private_id"));
        }
        for (Map<String, Object> row : rows) {
            assertTrue(sent.contains(row.get("log_private_id")));
        }
        // The first batch's publicData must carry the app id and version.
        JsonObject publicData = LogHubRoutes.uploads().get(0).getAsJsonObject("publicData");
        assertEquals("YOUR_LOG_APP_ID", publicData.get("app_id").getAsString());
        assertEquals("1.0.4", publicData.get("app_version").getAsString());
        assertEquals(1, QBBMainLog.multiple); // first try succeeded: polling back to 30 s
    }

    @Test
    public void offlineEventsAreKeptAndUploadedInBatchesOfForty() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app counts as offline; the real NetworkInfo is kept so it can
        // be restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i = 0; i < 45; i++) {
            TrackLog.Instance.logEvent("Event" + i, "Math_Main", 0, null);
            Thread.sleep(2); // rows are ordered and deleted by their millisecond
        }
        // Saved 20 at a time, not uploaded while offline; the last 5 wait in memory.
        waitFor(() -> rows().size() == 40, 5000);
        assertTrue(LogHubRoutes.uploads().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        QbbLogHub.startUploadTask();
        // 45 hits in all: the 40 saved rows plus the 5 that were only in memory.
        waitFor(() -> LogHubRoutes.hits().size() == 45, 10000);
        List<Integer> sizes = new ArrayList<>();
        for (JsonObject upload : LogHubRoutes.uploads()) {
            sizes.add(upload.getAsJsonArray("privateData").size());
        }
        // Two batches, 40 and then 5, which shows the batch limit of 40 and that the remainder
        // goes in a second upload.
        assertEquals(Arrays.asList(40, 5), sizes);
        List<JsonObject> hits = LogHubRoutes.hits();
        // The first and last labels show the hits kept the order in which they were logged.
        assertEquals("Event0", hits.get(0).get("customlabel").getAsString());
        assertEquals("Event44", hits.get(44).get("customlabel").getAsString());
        waitFor(() -> rows().isEmpty(), 5000); // each batch is deleted once the host took it
    }

    @Test
    public void rowsOlderThanFifteenDaysAreClearedBeforeUpload() throws Exception {
        long now = System.currentTimeMillis();
        List<String> kept = new ArrayList<>();
        // Both rows go into the database, but only the 14-day row may reach the host; the 16-day
        // row must be deleted without being sent.
        kept.add(row("SixteenDaysOld", now - 16 * DAY));
        kept.add(row("FourteenDaysOld", now - 14 * DAY));
        LogHubDao.Instance().insertLogHubs(kept);

        QbbLogHub.startUploadTask();
        // The database empties only when the old row has been cleared and the other uploaded.
        waitFor(() -> rows().isEmpty(), 10000);
        List<JsonObject> hits = LogHubRoutes.hits();
        assertEquals(1, hits.size());
        assertEquals("FourteenDaysOld", hits.get(0).get("customlabel").getAsString());
    }

    @Test
    public void aRowWhoseCustomDataIsNotAJsonObjectIsSentAndDoesNotBlockTheRest() throws Exception {
        long now = System.currentTimeMillis();
        // Gson turns the row into a map, so customData can be replaced by a plain string that is
        // not a JSON object.
        Map<String, Object> plain = new Gson().fromJson(row("PlainData", now - 2), Map.class);
        plain.put("customData", "played to the end");
        // PlainData is 2 ms old and Later 1 ms, so PlainData comes first, and Later shows the odd
        // row did not stop the ones after it.
        LogHubDao.Instance().insertLogHubs(Arrays.asList(new Gson().toJson(plain), row("Later", now - 1)));

        QbbLogHub.startUploadTask();
        waitFor(() -> rows().isEmpty(), 10000);
        List<JsonObject> hits = LogHubRoutes.hits();
        assertEquals("played to the end", hits.get(0).get("customData").getAsString());
        assertEquals("Later", hits.get(1).get("customlabel").getAsString());
    }

    /** The log service's process died and came back: the new service is set up as the first one was. */
    @Test
    public void aRestartedLogServiceIsSetUpAgain() throws Exception {
        // Tears loghub down as the end of the old process would, database included.
        QBBMainLog.getInstance().destroy();
        QBBMainLog.getInstance().getDatabaseHelper().close();
        Field instance = QBBMainLog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the new process's loghub
        // serviceConnection is the static connection QbbLogHub binds with; calling its
        // onServiceConnected with a freshly created service's binder acts as the system connecting
        // again.
        Field connection = QbbLogHub.class.getDeclaredField("serviceConnection");
        connection.setAccessible(true);
        ((ServiceConnection) connection.get(null)).onServiceConnected(new ComponentName(app, QbbLogHubService.class),
                Robolectric.buildService(QbbLogHubService.class).create().get().onBind(null));

        // This hit is logged only after the reconnect, so its upload, with the usual app id and
        // version, shows the new loghub was set up like the first.
        TrackLog.Instance.logEvent("AfterRestart", "Math_Main", 0, null);
        QbbLogHub.startUploadTask();
        waitFor(() -> LogHubRoutes.hits().size() == 1, 10000);
        assertEquals("AfterRestart", LogHubRoutes.hits().get(0).get("customlabel").getAsString());
        JsonObject publicData = LogHubRoutes.uploads().get(0).getAsJsonObject("publicData");
        assertEquals("YOUR_LOG_APP_ID", publicData.get("app_id").getAsString());
        assertEquals("1.0.4", publicData.get("app_version").getAsString());
    }

    @Test
    public void anAppWithoutMetaDataGetsTheDefaultValue() {
        // A package whose ApplicationInfo has no meta-data at all.
        PackageInfo bare = new PackageInfo();
        bare.packageName = "com.example.bare";
        bare.applicationInfo = new ApplicationInfo();
        bare.applicationInfo.packageName = bare.packageName;
        shadowOf(app.getPackageManager()).installPackage(bare);
        // The wrapper reports the bare package's name, so getMetaData looks up that package
        // instead of the app's own.
        Context context = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.bare";
            }
        };
        // With no meta-data to read, the given default comes back.
        assertEquals("none", LogHubUtil.getMetaData(context, "logAppId", "none"));
    }

    /** A hit as an earlier run saved it, at time. */
    private static String row(String label, long time) {
        // Built like a real custom hit; local_timestamp and log_private_id both get time, so the
        // row is dated and identified by the same value.
        HashMap<String, String> hit = new QbbCustomHitBuilder().customLabel(label).build();
        hit.put("local_timestamp", String.valueOf(time));
        hit.put("log_private_id", String.valueOf(time));
        return new Gson().toJson(hit);
    }

    /**
     * Each stored JSON row is decoded into a map, so fields can be matched by name as strings.
     */
    private static List<Map<String, Object>> rows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String log : LogHubDao.Instance().getAllLogs()) {
            rows.add(new Gson().fromJson(log, Map.class));
        }
        return rows;
    }

    private static List<Map<String, Object>> asMaps(List<JsonObject> hits) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (JsonObject hit : hits) {
            maps.add(new Gson().fromJson(hit, Map.class));
        }
        return maps;
    }

    /** BaseActivity's page hit: event 1000 on leaving the screen, with how long it was shown. */
    private static boolean hasPageHit(List<Map<String, Object>> hits) {
        for (Map<String, Object> hit : hits) {
            // All three must hold in the same row: event id 1000, page Page_Base and a pageTime.
            if ("1000".equals(hit.get("event_id")) && "Page_Base".equals(hit.get("page")) && hit.get("pageTime") != null) {
                return true;
            }
        }
        return false;
    }

    /** engine/CloudCommand's network hit of the QR login's /auth/mathTV. */
    private static boolean hasAuthHit(List<Map<String, Object>> hits) {
        for (Map<String, Object> hit : hits) {
            // String.valueOf works whether customData is a string or a map; a missing value
            // becomes "null" and does not match.
            if ("3000".equals(hit.get("event_id")) && String.valueOf(hit.get("customData")).contains("/auth/mathTV")) {
                return true;
            }
        }
        return false;
    }
}
