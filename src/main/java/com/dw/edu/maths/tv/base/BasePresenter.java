package com.dw.edu.maths.tv.base;

import java.lang.ref.WeakReference;

/**
 * A screen's presenter. CommonActivity attaches the screen after getPresenter() and detaches it
 * when the screen is destroyed; the reference is weak so a presenter never keeps a screen alive.
 */
public abstract class BasePresenter<V> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * The attached screen, or null when none is attached.
     */
    public V getView() {
        return mViewRef != null ? mViewRef.get() : null;
    }
}
