/*
 * Keeps a weak reference to the application context, and init must run before getContext returns
 * anything but null.
 */
package com.dw.btime.module.qbb_fun;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class QbbFunModule {
    private static WeakReference<Context> contextRef;

    public static void init(@NonNull Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    @Nullable
    public static Context getContext(){
        // Null both before init and after the referenced context has been collected.
        return (contextRef != null && contextRef.get() != null) ? contextRef.get() : null;
    }

    public static void loadSo(){
    }
}
