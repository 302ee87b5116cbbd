package com.dw.core.imageloader.listener;

/**
 * Called on the main thread with a loaded result just before the target gets it, e.g. to size a
 * view to the image.
 */
public interface OnPreDrawListener {
    /**
     * requestTag tells apart the results of a MultiRequest that share one target.
     */
    void onPreDraw(Object result, int requestTag);
}
