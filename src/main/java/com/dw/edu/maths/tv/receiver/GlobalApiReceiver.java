/*
 * Hooks app-wide reactions onto the engine's message looper. On construction it registers three
 * handlers: one shows a quick tip for error results under the auth key, and two open the login
 * screen and mark the user logged out on an invalid token or a sign-in request. Handlers keep the
 * application context, not the context passed in.
 */
package com.dw.edu.maths.tv.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dw.core.utils.BTMessageLooper;
import com.dw.edu.maths.tv.LoginActivity;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.engine.ErrorCode;
import com.dw.edu.maths.tv.util.CommonUI;

public class GlobalApiReceiver {

    private Context appContext;

    private BTMessageLooper.OnMessageListener messageListener;

    public GlobalApiReceiver(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        BTMessageLooper looper = BTEngine.singleton().getMessageLooper();
        // Only this listener is kept in a field; the other two lambdas go to the looper without a
        // reference held here.
        this.messageListener = (msg) -> showErrorTip(msg);
        looper.registerReceiver("/auth/mathTV", this.messageListener);
        looper.registerReceiver("cmd_invalid_token", (msg)->onInvalidToken(msg));
        looper.registerReceiver("cmd_need_signin", (msg)->onNeedSignIn(msg));
    }

    private void showErrorTip(Message msg) {
        try {
            // A tip appears only when arg1 is both not OK and a recognised error code; a null
            // message shows nothing.
            if (msg != null && !ErrorCode.isOK(msg.arg1) && ErrorCode.isError(msg.arg1)) {
                CommonUI.showFastTipInfo(appContext, msg.arg1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onInvalidToken(Message msg) {
        Intent loginIntent = LoginActivity.buildIntent(appContext);
        // NEW_TASK is required to start an activity from an application context, and CLEAR_TASK
        // removes the existing task so login becomes its only screen.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(loginIntent);
        BTEngine.singleton().getUserMgr().setLogin(false);
    }

    private void onNeedSignIn(Message msg) {
        //跳转登录页面
        Intent loginIntent = LoginActivity.buildIntent(appContext);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(loginIntent);
        BTEngine.singleton().getUserMgr().setLogin(false);
    }
}
