package com.dw.edu.maths.tv.base;

import android.os.Message;

/**
 * The app's fragment base: LifeProcessorFragment's receiver and waiting-dialog handling, plus the
 * reply checks BaseActivity gives the screens.
 */
public abstract class BaseFragment extends LifeProcessorFragment {

    public static boolean isMessageOK(Message msg) {
        return BaseActivity.isMessageOK(msg);
    }

    public static String getErrorInfo(Message msg) {
        return BaseActivity.getErrorInfo(msg);
    }
}
