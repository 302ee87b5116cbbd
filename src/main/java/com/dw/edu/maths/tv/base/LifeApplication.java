package com.dw.edu.maths.tv.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application base: it registers itself for the activity lifecycle callbacks, so every
 * activity of the app is tracked in {@link ActivityStack} from creation to destruction.
 * Subclasses that override a callback must call through to keep the tracking.
 */
public class LifeApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.removeActivity(activity);
    }
}
