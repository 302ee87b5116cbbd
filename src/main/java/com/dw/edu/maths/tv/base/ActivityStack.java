package com.dw.edu.maths.tv.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, oldest first. LifeApplication adds each one when it is created
 * and removes it when it is destroyed; all calls come on the main thread.
 */
public class ActivityStack {

    private static final List<Activity> sActivities = new ArrayList<>();

    private ActivityStack() {
    }

    static void addActivity(Activity activity) {
        if (activity != null && !sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * Finishes every open activity, newest first, which leaves the app.
     */
    public static void clearActivity() {
        // A copy, because each finished activity removes itself once it is destroyed.
        List<Activity> activities = new ArrayList<>(sActivities);
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
