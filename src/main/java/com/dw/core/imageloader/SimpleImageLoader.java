package com.dw.core.imageloader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.dw.core.imageloader.request.RequestManager;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Entry of the image loader: with(...) gives the RequestManager of a screen. Requests of an
 * Activity or Fragment manager are dropped once that screen is finishing, destroyed or detached;
 * a null owner, a plain Context or a View outside an Activity get the app-wide manager.
 */
public final class SimpleImageLoader {
    private static final String TAG = "SimpleImageLoader";
    /**
     * Weak keys: an entry goes once its Activity or Fragment is no longer reachable; access is
     * under this map's lock.
     */
    private static final Map<Object, RequestManager> MANAGERS = new WeakHashMap<>();
    /**
     * The manager with no owner, which with(...) returns for null and for contexts outside an
     * Activity.
     */
    private static final RequestManager APP = new RequestManager(null);
    private static volatile Context appContext;
    private static volatile boolean logging = true;

    private SimpleImageLoader() {
    }

    /** Keeps the application context; the file cache lives in its cache dir. */
    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            // The application context is kept, so no Activity is held here.
            appContext = app != null ? app : context;
        }
    }

    public static void logger(boolean on) {
        logging = on;
    }

    public static void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /** The file cache folder, or null before init. */
    public static File getCacheDir() {
        Context c = appContext;
        if (c == null) {
            return null;
        }
        File dir = new File(c.getCacheDir(), "image_cache");
        // The mkdirs result is ignored; the folder is returned either way.
        dir.mkdirs();
        return dir;
    }

    public static RequestManager with(Activity activity) {
        if (activity != null && appContext == null) {
            init(activity);
        }
        return managerOf(activity);
    }

    public static RequestManager with(Fragment fragment) {
        if (fragment != null && appContext == null) {
            // getActivity is null for a detached fragment; init ignores null.
            init(fragment.getActivity());
        }
        return managerOf(fragment);
    }

    public static RequestManager with(Context context) {
        Activity activity = null;
        // Unwraps ContextWrappers until an Activity is found or the context is no longer a
        // wrapper.
        while (context instanceof ContextWrapper && activity == null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                // A null base context ends the loop and gives the app-wide manager.
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        // Goes through with(activity), so the lazy init and that Activity's own manager apply.
        return activity != null ? with(activity) : APP;
    }

    public static RequestManager with(View view) {
        return with(view == null ? null : view.getContext());
    }

    private static RequestManager managerOf(Object owner) {
        if (owner == null) {
            return APP;
        }
        synchronized (MANAGERS) {
            RequestManager m = MANAGERS.get(owner);
            if (m == null) {
                // One manager per owner; later calls reuse it.
                m = new RequestManager(owner);
                MANAGERS.put(owner, m);
            }
            return m;
        }
    }
}
