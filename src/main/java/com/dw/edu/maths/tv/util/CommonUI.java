package com.dw.edu.maths.tv.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dw.edu.maths.tv.R;
import com.dw.edu.maths.tv.engine.ErrorCode;

/**
 * Short messages for the user, shown as toasts on the application context so that they stay
 * visible when the screen that shows them closes. Call on the main thread.
 */
public class CommonUI {

    private CommonUI() {
    }

    /**
     * Shows an error text; an empty text shows nothing.
     */
    public static void showError(Context context, String error) {
        if (context == null || TextUtils.isEmpty(error)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a brief tip for a failed request's result code: the network message for the
     * network codes (200, 201, 202), otherwise the request error message with the code.
     */
    public static void showFastTipInfo(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String tip;
        if (errorCode == ErrorCode.ERROR_NETWORK || errorCode == ErrorCode.ERROR_TIMEOUT
                || errorCode == ErrorCode.ERROR_UNKNOWN_HOST) {
            tip = context.getString(R.string.str_net_not_avaliable);
        } else {
            tip = context.getString(R.string.str_net_error_content) + " (" + errorCode + ")";
        }
        Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    }
}
