package com.dw.btime.module.qbb_fun.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** A short toast of the string resource; nothing without a context. */
    public static void show(Context context, int resId) {
        if (context != null) {
            // resId must name a string resource, or makeText throws Resources.NotFoundException.
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
