/*
 * Static facade that holds one shared log delegate and forwards settings and log calls to it.
 * exportInit binds QbbLogHubService and builds the delegate later, in onServiceConnected, from the
 * AIDL stub, then passes it to the listener. init instead builds a local delegate at once and
 * returns it. Every forwarding method throws until one of these has set the delegate. An
 * unexpected disconnect rebinds through the stored application context, unless unBindService has
 * set unBindRequested first.
 */
package com.dw.loghub.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.dw.loghub.LogHubUtil;
import com.dw.loghub.QbbLogAidlInterface;
import com.dw.loghub.log.LogController;
import com.dw.loghub.log.OnLogControllerInitialized;
import com.dw.loghub.remote.QbbLogHubService;

import java.util.Map;

public class QbbLogHub {
  /**
   * Set either by the first service connection or by init and never cleared, so later connections
   * and init calls reuse it.
   */
  private static QbbLogDelegate logDelegate;
  private static OnLogControllerInitialized initListener;
  private static Context appContext;
  private static String appId;
  private static String appName;
  /**
   * Reset to false on every connection, so a later unexpected disconnect rebinds again.
   */
  private static boolean unBindRequested;

  private static ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      //启动服务成功
      unBindRequested = false;
      if (service != null) {
        QbbLogAidlInterface aidl = QbbLogAidlInterface.Stub.asInterface(service);
        // On a reconnect the existing delegate is kept and only swaps to the new stub; the service
        // that came back is initialized again with the stored app id and name.
        if (logDelegate == null) {
          logDelegate = new QbbLogDelegate(aidl);
        } else {
          logDelegate.updateStub(aidl);
        }
        // The context argument is null on this path, while init passes the caller's; exportInit
        // stored appId and appName before binding.
        logDelegate.initLog(null, appId, appName);
        // Fires on every connection, including rebinds, so the listener may receive the same
        // controller more than once, and applies its settings to a rebound service again.
        if (initListener != null)
          initListener.onLogControllerInitialized(logDelegate);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      //服务断开
      if(!unBindRequested && appContext != null){
        Intent intent = new Intent(appContext,QbbLogHubService.class);
        try {
          appContext.bindService(intent,serviceConnection,Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };

  /**
   * 绑定aidl远程日志服务
   *
   * @param listener 异步，在onServiceConnected回调中返回
   * @see LogController
   */
  public static void exportInit(Context context, OnLogControllerInitialized listener) {
    // A missing logAppId falls back to the empty default, so the exception below is thrown before
    // any binding and before the listener or context is stored.
    appId = LogHubUtil.getMetaData(context,"logAppId","");
    appName = LogHubUtil.getMetaData(context,"logAppName","");
    if (TextUtils.isEmpty(appId)) {
      throw new RuntimeException("app_id has not been register in AndroidManifest.xml");
    }
    initListener = listener;
    // Kept so the reconnect and unbind paths can still run after the calling component is gone.
    appContext = context.getApplicationContext();
    Intent intent = new Intent(context.getApplicationContext(), QbbLogHubService.class);
    try {
      // If binding throws, the error is only printed and the listener is never called.
      context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 和exportInit二选一，不能同时使用
   *
   * @see #exportInit(Context, OnLogControllerInitialized)
   */
  public static LogController init(Context context) {
    // Metadata is read only on the first call; later calls return the same delegate, including one
    // already created by an exportInit connection.
    if (logDelegate == null) {
      appId = LogHubUtil.getMetaData(context,"logAppId","");
      appName = LogHubUtil.getMetaData(context,"logAppName","");
      if (TextUtils.isEmpty(appId)) {
        throw new RuntimeException("app_id has not been register in AndroidManifest.xml");
      }
      logDelegate = new QbbLogDelegate();
      logDelegate.initLog(context,appId,appName);
    }
    return logDelegate;
  }

  /**
   * With exportInit, this setter and the others below throw until onServiceConnected has run,
   * since the delegate is created there.
   */
  public static void setUrlPath(String urlPath, boolean initNetwork) {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.setUrlPath(urlPath, initNetwork);
  }

  public static void setUserAccount(String userAccount, String subAccount) {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.setUserAccount(userAccount, subAccount);
  }

  public static void setChannel(String channel) {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.setChannel(channel);
  }

  public static void setAppVersion(String version, int code) {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.setAppVersion(version, code);
  }

  public static void turnOnDebugLog() {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.turnOnDebugLog();
  }

  public static void turnOffDebugLog() {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.turnOffDebugLog();
  }

  public static void checkSaveToDb(boolean check) {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.checkSaveToDb(check);
  }

  public static void sendLog(Map<String, String> logContent) {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.sendLog(logContent);
  }

  public static void startUploadTask() {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.startUploadTask();
  }

  /**
   * The delegate reference stays set afterwards, so later calls still pass the null check;
   * unbinding is separate, through unBindService.
   */
  public static void destroy() {
    if (null == logDelegate) {
      throw new RuntimeException("QbbLogHub has not been initialized");
    }
    logDelegate.destroy();
  }

  /**
   * 绑定了aidl远程服务后调用，方法只取消绑定了的服务，不会清除本地日志。
   */
  public static void unBindService(){
    if (appContext != null && serviceConnection != null){
      // Set before unbinding so onServiceDisconnected does not bind again; only exportInit sets
      // appContext, so after init alone nothing happens.
      unBindRequested = true;
      appContext.unbindService(serviceConnection);
    }
  }

  /**
   * Null until exportInit has run.
   */
  public static Context getApplicationContext() {
    return appContext;
  }
}
