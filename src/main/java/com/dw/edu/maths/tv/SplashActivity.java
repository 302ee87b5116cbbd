/*
 * Startup screen that checks storage and phone-state permissions, then opens the main screen when
 * the user manager reports a login and the login screen otherwise, finishing itself either way. If
 * every permission is already held, it routes after a 1000 ms delay; otherwise it requests the
 * missing ones and lets the grant or denial callbacks decide. A denial callback with
 * havePermissionDenied false shows the rationale dialog once. A later denial, or one with the flag
 * set, finishes the activity with an error message.
 */
package com.dw.edu.maths.tv;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import com.dw.edu.maths.tv.base.BaseActivity;
import com.dw.edu.maths.tv.base.MyApplication;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.util.CommonUI;
import com.dw.edu.maths.tv.util.permission.PermissionObj;
import com.dw.edu.maths.tv.util.permission.PermissionTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：app启动并申请权限
 */
public class SplashActivity extends BaseActivity {

    private List<PermissionObj> permissions = new ArrayList<>();
    private boolean requestingPermissions = false;  // 标识是否已经显示过权限说明对话框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);

        // The list is created at declaration, so in practice this clears it to build a fresh list
        // on every onCreate.
        if (permissions == null) {
            permissions = new ArrayList<>();
        } else {
            permissions.clear();
        }

        // Request permissions needed
        permissions.add(new PermissionObj(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.write_storage_des)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions.add(new PermissionObj(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.read_storage_des)));
        }

        permissions.add(new PermissionObj(Manifest.permission.READ_PHONE_STATE, getString(R.string.phone_state_des)));

        // A null result from checkPermissions is taken to mean all permissions are held. Any other
        // result replaces the list and is passed to the request.
        permissions = PermissionTool.checkPermissions(this, permissions);
        if (permissions == null) {
            // have permissions
            MyApplication.mHandler.postDelayed(() -> navigateNext(), 1000);
        } else {
            PermissionTool.requestPermissions(this, 65503, permissions);
        }
    }

    /**
     * 根据用户是否登录 进行 页面的跳转
     */
    private void navigateNext() {
        if (BTEngine.singleton().getUserMgr().isLogin()) {  // go to MainActivity
            startActivity(MainActivity.buildIntent(this));
            finish();
        } else {  // go to LoginActivity
            startActivity(LoginActivity.buildIntent(this));
            finish();
        }
    }

    @Override
    public void onPermissionsAllGranted(int requestCode, List<String> perms) {
        super.onPermissionsAllGranted(requestCode, perms);
        navigateNext();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean havePermissionDenied) {
        super.onPermissionsDenied(requestCode, perms, havePermissionDenied);
        // With no list left to re-check, the activity exits at once.
        if (permissions == null || permissions.isEmpty()) {
            exitOnPermissionDenied();
            return;
        }

        // A recheck that finds nothing missing continues. A reported denial, or a rationale that
        // was already shown, exits. Otherwise the rationale is shown once.
        permissions = PermissionTool.checkPermissions(this, permissions);
        // The app goes on if the recheck finds nothing missing; it exits if the callback reports a
        // denial or if the rationale was already shown. Otherwise the rationale is shown once.
        if (permissions == null) {
            navigateNext();
        } else if (havePermissionDenied || requestingPermissions) {
            // permission denied
            requestingPermissions = true;

            exitOnPermissionDenied();
        } else {
            PermissionTool.showRationalesDialog(this, requestCode, permissions, true);

            // Setting the flag after the rationale makes the next denial callback exit instead of
            // asking again.
            requestingPermissions = true;
        }
    }

    /**
     * 必要权限未授予 退出应用
     */
    private void exitOnPermissionDenied() {
        // finish is called before the error is shown, and this activity is still used as its
        // context.
        finish();
        CommonUI.showError(SplashActivity.this, getString(R.string.no_necessary_permission_to_run_app));
    }
}
