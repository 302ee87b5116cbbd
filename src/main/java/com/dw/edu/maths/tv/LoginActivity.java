/*
 * Drives a QR-code login screen. onCreate binds the views, requests an auth token and QR content,
 * and starts polling for login. The auth reply, matched by request id, saves the token in memory
 * and in the launcher preferences, draws the QR bitmap, and starts a repeating auth refresh the
 * first time. Polling runs every 5–6 seconds but only sends a check once a token exists. A reply
 * saying the user is logged in stores the login state and uid, stops both executors, and opens
 * MainActivity. Repeated presses of the right key can open an environment dialog when the host is
 * not the official one.
 */
package com.dw.edu.maths.tv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.ScreenUtils;
import com.dw.core.utils.ViewUtils;
import com.dw.edu.maths.dto.auth.AuthRes;
import com.dw.edu.maths.dto.tvuser.MathTVCheckLoginRes;
import com.dw.edu.maths.tv.base.BaseActivity;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.engine.HostConfig;
import com.dw.edu.maths.tv.util.ImageUrlUtil;
import com.dw.edu.maths.tv.util.ZXingUtils;
import com.dw.edu.maths.tv.widget.EnvDialog;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity {

    /**
     * A value of 0 means no request is pending. Each handler resets its id to 0, so duplicate
     * replies are ignored. The ids are written on executor threads and read in the message
     * handlers, and volatile makes those writes visible across threads.
     */
    private volatile int authRequestId = 0;
    private volatile int checkRequestId = 0;

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }

    private ImageView qrImageView;
    private int qrSize;
    private TextView qrLoadingView;
    private String qrCodeContent = null;


    /**
     * Period in seconds of the QR refresh schedule. It starts at 250 and is replaced by the expiry
     * time in each auth reply.
     */
    private long qrExpireSeconds = 250;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        bindViews();
        requestAuth();
        startLoginPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopExecutors();
    }

    /**
     * Shutting down an executor ends its scheduled repeats. Setting the field to null lets the
     * auth handler create a new refresh executor later.
     */
    private void stopExecutors() {
        if (qrRefreshExecutor != null && !qrRefreshExecutor.isShutdown()) {
            qrRefreshExecutor.shutdown();
            qrRefreshExecutor = null;
        }

        if (loginCheckExecutor != null && !loginCheckExecutor.isShutdown()) {
            loginCheckExecutor.shutdown();
            loginCheckExecutor = null;
        }
    }


    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/auth/mathTV", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int requestId = data.getInt("requestId", 0);
                // Ignores replies whose id is 0 or does not match the latest auth request.
                if (requestId != 0 && requestId == authRequestId) {
                    authRequestId = 0;
                    if (isMessageOK(msg)) {
                        AuthRes res = (AuthRes) msg.obj;
                        if (res != null) {
                            token = res.getToken();
                            // The token is kept both in the field read by checkLogin and in the
                            // launcher preferences.
                            BTEngine.singleton().getSpMgr().getLauncherSp().setToken(token);
                            qrCodeContent = res.getQrCode();
                            Bitmap qrCodeBitmap = ZXingUtils.createQRImage(qrCodeContent, qrSize, qrSize);
                            if (qrCodeBitmap != null) {
                                qrImageView.setImageBitmap(qrCodeBitmap);
                                ViewUtils.setViewGone(qrLoadingView);
                            }
                            // A missing expiry falls back to 250 seconds.
                            qrExpireSeconds = res.getExprieTime() == null ? 250 : res.getExprieTime();
                            // The refresh is scheduled only once. Later replies update
                            // qrExpireSeconds, but the existing schedule keeps its first period.
                            if (qrRefreshExecutor == null) {
                                startQrRefresh();
                            }
                        }
                    }
                }
            }
        });
        registerMessageReceiver("/user/login/mathTV/check", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int requestId = data.getInt("requestId", 0);
                if (requestId != 0 && requestId == checkRequestId) {
                    checkRequestId = 0;
                    if (isMessageOK(msg)) {
                        MathTVCheckLoginRes dto = (MathTVCheckLoginRes) msg.obj;
                        if (dto != null) {
                            // A null flag counts as not logged in, and a null uid is stored as -1.
                            boolean isLogin = (dto.getCheckLogin() == null) ? false : dto.getCheckLogin();
                            BTEngine.singleton().getUserMgr().setLogin(isLogin);
                            long uid = (dto.getUid() == null) ? -1 : dto.getUid();
                            BTEngine.singleton().getUserMgr().setUID(uid);

                            if (isLogin) {
                                // The executors are stopped before MainActivity starts, so no more
                                // auth or check requests are sent from this screen.
                                ImageUrlUtil.getFileConfig();
                                stopExecutors();
                                Intent intent = MainActivity.buildIntent(LoginActivity.this);
                                startActivity(intent);
                                LoginActivity.this.finish();
                            }
                        }
                    }
                }
            }
        });
    }

    private ScheduledExecutorService qrRefreshExecutor;
    private ScheduledExecutorService loginCheckExecutor;

    private void bindViews() {
        qrImageView = findViewById(R.id.iv_qrCode);
        qrLoadingView = findViewById(R.id.tv_qr_loading);
        int qrSizeOri = getResources().getDimensionPixelSize(R.dimen.login_qrcode_size);
        // The QR bitmap is square, with a side 20 dp smaller than the login_qrcode_size dimension.
        qrSize = qrSizeOri - ScreenUtils.dp2px(this, 20);
    }

    private void startQrRefresh() {
        qrRefreshExecutor = Executors.newScheduledThreadPool(10);
        // The first refresh always waits 250 seconds. After that, refreshes repeat every
        // qrExpireSeconds, using the value when this method runs.
        qrRefreshExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                requestAuth();
            }
        }, 250, qrExpireSeconds, TimeUnit.SECONDS);
    }

    private void requestAuth() {
        authRequestId = BTEngine.singleton().getAuthMgr().doAuth(this);
    }

    private volatile String token;

    private void startLoginPolling() {
        final long pollLoginTime = 5000;
        // The period is 5000 ms plus 1–1000 ms of random extra time, so 5001–6000 ms, chosen once
        // per activity. With an initial delay of 0, the first runs usually find no token and send
        // nothing.
        int randomTime = new Random().nextInt(1000) + 1;
        long ms = pollLoginTime + randomTime;
        loginCheckExecutor = Executors.newScheduledThreadPool(10);
        loginCheckExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkLogin();
            }
        }, 0, ms, TimeUnit.MILLISECONDS);
    }

    private void checkLogin() {
        // No check request is sent until an auth reply has set the token.
        if (!TextUtils.isEmpty(token)) {
            checkRequestId = BTEngine.singleton().getUserMgr().checkLogin(token);
        }
    }

    //弹出【环境切换】

    private long lastKeyTime = 0;

    /**
     * lastKeyTime marks the start of a 3-second window, and keyPressCount counts right-key presses
     * inside it.
     */
    private long keyPressCount = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The sequence is ignored when BuildConfig.HOST_NAME equals the official host.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !HostConfig.HOST_NAME_OFFICIAL.equals(BuildConfig.HOST_NAME)) {
            // The window is measured from the first press, not the latest one. Example: presses at
            // 0, 0.5, 1, 1.5 and 2 seconds bring the count to 5, and the dialog opens on the fifth
            // press. Any further press before 3 seconds opens it again. The key is always passed
            // on to super.
            if (System.currentTimeMillis() - lastKeyTime < 3000) {
                keyPressCount++;
                if (keyPressCount > 4) {
                    new EnvDialog(LoginActivity.this).show();
                }
            } else {
                lastKeyTime = System.currentTimeMillis();
                keyPressCount = 1;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
