/*
 * Bound service that hands clients its AIDL stub and forwards each stub call unchanged to the
 * shared QBBMainLog instance, held in a static field. onCreate fetches that instance and gives it
 * the application context. onCreate runs before onBind, so the stub never sees a null mainLog.
 */
package com.dw.loghub.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dw.loghub.DebugLogger;
import com.dw.loghub.QbbLogAidlInterface;
import com.dw.loghub.impl.QBBMainLog;

import java.util.Map;

public class QbbLogHubService extends Service {
  private static QBBMainLog mainLog;

  private final QbbLogAidlInterface.Stub stub = new QbbLogAidlInterface.Stub() {
    @Override
    public void initWithAppId(String appId, String appName) {
      // The service's own application context is passed along with the ids the client sent.
      mainLog.initWithAppId(getApplicationContext(), appId, appName);
    }

    @Override
    public void initWithAppKey(String appKey, String appSecret) {
      mainLog.initWithAppKey(appKey, appSecret);
    }

    // Kept empty; it only satisfies the AIDL interface.
    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
    }

    @Override
    public void setUrlPath(String urlPath, boolean initNetWorkManager) {
      mainLog.setUrlPath(urlPath, initNetWorkManager);
    }

    @Override
    public void setUserAccount(String userId, String subAccount) {
      mainLog.setUserAccount(userId, subAccount);
    }

    @Override
    public void setChannel(String channel) {
      mainLog.setChannel(channel);
    }

    @Override
    public void setAppVersion(String version, int versionCode) {
      mainLog.setAppVersion(version, versionCode);
    }

    @Override
    public void turnOnDebugLog() {
      mainLog.turnOnDebugLog();
    }

    @Override
    public void turnOffDebugLog() {
      mainLog.turnOffDebugLog();
    }

    @Override
    public void clearExpiredData(boolean clear) {
      mainLog.clearExpiredData(clear);
    }

    @Override
    public void checkSaveToDb(boolean check) {
      mainLog.checkSaveToDb(check);
    }

    @Override
    public void sendLog(Map logContent) {
      mainLog.sendLog(logContent);
    }

    @Override
    public void clearAllLog() {
      mainLog.clearAllLog();
    }

    @Override
    public void startUploadTask() {
      mainLog.startUploadTask();
    }

    @Override
    public void destroy() {
      mainLog.destroy();
    }

    @Override
    public void debugInfo() {
      mainLog.debugInfo();
    }
  };

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return stub;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mainLog = QBBMainLog.getInstance();
    mainLog.setContext(this.getApplicationContext());
    DebugLogger.d("QbbLogHubService","onCreate: ");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    DebugLogger.d("QbbLogHubService","onStartCommand: ");
    // Start requests get the default Service return value; no extra work is done here.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    // mainLog is not destroyed here, so its state outlives the service unless a client calls
    // destroy through the stub.
    super.onDestroy();
    DebugLogger.d("QbbLogHubService","onDestroy: ");
  }
}
