package com.dw.core.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Null-safe view helpers.
 */
public class ViewUtils {

    /** Clicks closer together than this are taken as one. */
    private static final long CLICK_INTERVAL = 500;

    public static void setViewVisible(View view) {
        // Null views are ignored, and setVisibility runs only when the state would change.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setViewInVisible(View view) {
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void setViewGone(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the listener so that a repeated click (a second OK press within 500 ms) is not run
     * twice.
     */
    public static View.OnClickListener createInternalClickListener(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            // One timestamp per wrapper, so each wrapped listener has its own 500 ms window.
            private long mLastClickTime;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // 0 means no click yet, so the first click always runs; one 300 ms after it is
                // dropped, one at 500 ms runs.
                if (mLastClickTime != 0 && now - mLastClickTime < CLICK_INTERVAL) {
                    return;
                }
                // Only accepted clicks move the window, so a steady stream of fast taps fires
                // again every 500 ms.
                mLastClickTime = now;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    /**
     * Makes the view take every touch, so touches don't reach the views under it.
     */
    public static void setOnTouchListenerReturnTrue(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the touch also keeps the view's own onTouchEvent from running, so its
                // click listener no longer fires.
                return true;
            }
        });
    }
}
