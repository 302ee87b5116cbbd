package com.dw.edu.maths.tv.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.dw.btime.module.tracklog.IAliAnalytics;
import com.dw.btime.module.tracklog.TrackLog;
import com.dw.core.utils.BTMessageLooper;
import com.dw.edu.maths.dto.commons.CommonRes;
import com.dw.edu.maths.tv.dialog.BTWaittingDialog;
import com.dw.edu.maths.tv.engine.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity base. Replies arrive on the engine's message looper: a screen registers its
 * receivers in onRegisterMessageReceiver, which runs in onCreate, and they are all unregistered
 * in onDestroy. It also holds the waiting dialog, logs the screen's page hit when it is left, and
 * turns permission results into onPermissionsAllGranted / onPermissionsDenied.
 */
public class BaseActivity extends FragmentActivity {

    private BTWaittingDialog waittingDialog;
    private long pageStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRegisterMessageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Logs the page hit of this screen (getPageName), with the time it was shown and the page
     * shown before it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TrackLog.Instance.logHitPageEvent(getPageName(), TrackLog.getReferPageName(),
                SystemClock.elapsedRealtime() - pageStartTime, null);
    }

    @Override
    protected void onDestroy() {
        if (waittingDialog != null) {
            waittingDialog.hideWaittingDialog();
        }
        BTListenerMgr.onUnregisterMessageReceiver(this);
        super.onDestroy();
    }

    /**
     * Where a screen registers its receivers; called once from onCreate.
     */
    public void onRegisterMessageReceiver() {
    }

    /**
     * Registers the listener for a command (an API path or a message name) until this screen is
     * destroyed.
     */
    public void registerMessageReceiver(String key, BTMessageLooper.OnMessageListener listener) {
        BTListenerMgr.registerMessageReceiver(this, key, listener);
    }

    /**
     * True when the reply's result code (arg1) is success.
     */
    public static boolean isMessageOK(Message msg) {
        return msg != null && ErrorCode.isOK(msg.arg1);
    }

    /**
     * The server's error text of a reply, or null when the reply carries none.
     */
    public static String getErrorInfo(Message msg) {
        if (msg != null && msg.obj instanceof CommonRes) {
            String errorInfo = ((CommonRes) msg.obj).getErrorInfo();
            if (!TextUtils.isEmpty(errorInfo)) {
                return errorInfo;
            }
        }
        return null;
    }

    public void showBTWaittingDialog() {
        if (isFinishing()) {
            return;
        }
        if (waittingDialog == null) {
            waittingDialog = new BTWaittingDialog(this);
        }
        waittingDialog.showWaittingDialog();
    }

    public void hideBTWaittingDialog() {
        if (waittingDialog != null) {
            waittingDialog.hideWaittingDialog();
        }
    }

    /**
     * Splits the result of a permission request into granted and denied permissions. If all were
     * granted onPermissionsAllGranted gets them; otherwise onPermissionsDenied gets the denied
     * ones, with havePermissionDenied true when one of them was denied for good ("don't ask
     * again": the system no longer shows a rationale for it). An interrupted request, which
     * reports no permissions, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (permissions.length > 0 && denied.isEmpty()) {
            onPermissionsAllGranted(requestCode, granted);
        } else {
            boolean havePermissionDenied = false;
            for (String permission : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    havePermissionDenied = true;
                    break;
                }
            }
            onPermissionsDenied(requestCode, denied, havePermissionDenied);
        }
    }

    /**
     * Every permission of the request was granted.
     */
    public void onPermissionsAllGranted(int requestCode, List<String> perms) {
    }

    /**
     * Some permissions of the request were denied; perms are the denied ones.
     *
     * @param havePermissionDenied true when one of them was denied for good, so asking again
     *                             shows no system dialog
     */
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean havePermissionDenied) {
    }

    /**
     * The screen's name in page hits; an empty name logs no hit.
     */
    public String getPageName() {
        return IAliAnalytics.ALI_PAGE_BASE;
    }
}
