package com.dw.edu.maths.tv.engine;

import android.app.Application;
import android.content.Context;

import com.dw.btime.module.tracklog.TrackLog;
import com.dw.edu.maths.tv.engine.sp.LauncherSp;
import com.dw.loghub.log.LogController;
import com.dw.loghub.log.OnLogControllerInitialized;

/**
 * The app's TrackLog: hits carry the app's version, channel and login token, and go to the log
 * host of the server in use (HostConfig.LOGHUB_HOST_*), set once loghub's service is connected.
 */
public class AliAnalytics extends TrackLog {

    public AliAnalytics(Application application) {
        super(application, application, new OnLogControllerInitialized() {
            @Override
            public void onLogControllerInitialized(LogController controller) {
                controller.setUrlPath(getLogHubHost() + HostConfig.LOGHUB_API, false);
            }
        }, false);
    }

    /**
     * The log host of the server in use: pre-release, test (also for dev) or official.
     */
    private static String getLogHubHost() {
        LauncherSp launcherSp = BTEngine.singleton().getSpMgr().getLauncherSp();
        if (launcherSp.isPrerServer()) {
            return HostConfig.LOGHUB_HOST_PRER;
        } else if (launcherSp.isTestServer() || launcherSp.isDevServer()) {
            return HostConfig.LOGHUB_HOST_TEST;
        }
        return HostConfig.LOGHUB_HOST_OFFICIAL;
    }

    @Override
    protected String getChannel(Context context) {
        return String.valueOf(BTEngine.singleton().getChannel());
    }

    @Override
    protected String getToken() {
        return BTEngine.singleton().getSpMgr().getLauncherSp().getToken();
    }

    @Override
    protected int getVersionCode(Context context) {
        return BTEngine.singleton().getSpMgr().getPersistSp().getVersionCode();
    }

    @Override
    protected String getVersionName(Context context) {
        return BTEngine.singleton().getSpMgr().getPersistSp().getVersionName();
    }

    @Override
    protected boolean isLogHubOpen() {
        return true;
    }
}
