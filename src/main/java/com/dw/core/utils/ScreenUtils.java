/*
 * Static helpers that read the context's current display metrics and configuration to convert dp,
 * give the screen width in pixels and tell a large screen.
 */
package com.dw.core.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    /** dp in pixels, rounded: 12dp at density 2 gives 24. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1.5dp at density 1.5 gives
        // 2.25 + 0.5 = 2.75, which becomes 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A large or extra-large screen. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
