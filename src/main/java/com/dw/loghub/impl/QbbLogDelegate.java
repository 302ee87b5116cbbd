/*
 * Sends each LogController call either over AIDL to a bound service stub or to the in-process
 * QBBMainLog singleton. Every method checks aidlStub at call time, so updateStub moves later calls
 * between the two paths. A RemoteException is printed and otherwise ignored, so that call has no
 * effect.
 */
package com.dw.loghub.impl;

import android.content.Context;
import android.os.RemoteException;

import com.dw.loghub.QbbLogAidlInterface;
import com.dw.loghub.log.LogController;

import java.util.Map;

/**
 * aidlStub 不为空时走 aidl 接口，否则直接调用 QBBMainLog。
 */
public class QbbLogDelegate implements LogController {
    /**
     * When non-null, every call goes to the remote stub.
     */
    private QbbLogAidlInterface aidlStub;
    /**
     * Set only by the no-argument constructor; an instance built with a stub has none and relies
     * on aidlStub staying non-null.
     */
    private QBBMainLog mainLog;

    public QbbLogDelegate() {
        mainLog = QBBMainLog.getInstance();
    }

    public QbbLogDelegate(QbbLogAidlInterface stub) {
        aidlStub = stub;
    }

    /**
     * Passing null sends later calls to mainLog, which exists only if the no-argument constructor
     * was used.
     */
    public void updateStub(QbbLogAidlInterface stub) {
        aidlStub = stub;
    }

    /**
     * The remote call carries no Context; only the local path passes one.
     */
    void initLog(Context context, String appId, String appName) {
        if (aidlStub != null) {
            try {
                aidlStub.initWithAppId(appId, appName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.initWithAppId(context, appId, appName);
        }
    }

    @Override
    public void setUrlPath(String urlPath, boolean isTest) {
        if (aidlStub != null) {
            try {
                aidlStub.setUrlPath(urlPath, isTest);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.setUrlPath(urlPath, isTest);
        }
    }

    @Override
    public void setUserAccount(String userNick, String userId) {
        if (aidlStub != null) {
            try {
                aidlStub.setUserAccount(userNick, userId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.setUserAccount(userNick, userId);
        }
    }

    @Override
    public void setChannel(String channel) {
        if (aidlStub != null) {
            try {
                aidlStub.setChannel(channel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.setChannel(channel);
        }
    }

    @Override
    public void setAppVersion(String appVersion, int versionCode) {
        if (aidlStub != null) {
            try {
                aidlStub.setAppVersion(appVersion, versionCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.setAppVersion(appVersion, versionCode);
        }
    }

    /**
     * Locally this sets a static flag shared by the whole process.
     */
    @Override
    public void turnOnDebugLog() {
        if (aidlStub != null) {
            try {
                aidlStub.turnOnDebugLog();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.turnOnDebugLog();
        }

    }


    @Override
    public void turnOffDebugLog() {
        if (aidlStub != null) {
            try {
                aidlStub.turnOffDebugLog();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.turnOffDebugLog();
        }
    }


    /**
     * Locally the clear, when due, runs on the calling thread.
     */
    @Override
    public void clearExpiredData(boolean forceClear) {
        if (aidlStub != null) {
            try {
                aidlStub.clearExpiredData(forceClear);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.clearExpiredData(forceClear);
        }
    }

    @Override
    public void checkSaveToDb(boolean toSaveDBNow) {
        if (aidlStub != null) {
            try {
                aidlStub.checkSaveToDb(toSaveDBNow);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.checkSaveToDb(toSaveDBNow);
        }
    }

    /**
     * Over AIDL the map is sent as a copy, so fields the receiver adds do not appear in the
     * caller's map; locally QBBMainLog.sendLog adds log_private_id to this same map.
     */
    @Override
    public void sendLog(Map<String, String> eventLog) {
        if (aidlStub != null) {
            try {
                aidlStub.sendLog(eventLog);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.sendLog(eventLog);
        }
    }

    @Override
    public void clearAllLog() {
        if (aidlStub != null) {
            try {
                aidlStub.clearAllLog();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.clearAllLog();
        }
    }

    /**
     * Locally, cached events are saved before the upload starts.
     */
    @Override
    public void startUploadTask() {
        if (aidlStub != null) {
            try {
                aidlStub.startUploadTask();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.startUploadTask();
        }
    }

    @Override
    public void destroy() {
        // 如果bindService进行了，直接将其销毁
        if (aidlStub != null) {
            // The service is unbound through QbbLogHub before destroy is sent on the stub held
            // here; aidlStub is not cleared, so later calls still go to that stub.
            QbbLogHub.unBindService();
            try {
                aidlStub.destroy();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.destroy();
        }
    }

    @Override
    public void debugInfo() {
        if (aidlStub != null) {
            try {
                aidlStub.debugInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            mainLog.debugInfo();
        }
    }
}
