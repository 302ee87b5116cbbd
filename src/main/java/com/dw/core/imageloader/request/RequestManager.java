/*
 * Each request goes from a builder (load, thumbnail, buildMulti) to start on the main thread.
 * start records the view's newest request, shows the placeholder, then answers from the memory
 * cache or hands the load to a shared worker pool. Loads with the same cache key and onlyCache
 * flag are grouped in RUNNING, so one worker serves every waiting request, and each one is
 * finished through its own manager. The static state spans all managers, so requests from
 * different screens can join one load. finish runs last, on the main thread, and decides whether
 * anything is delivered.
 */
package com.dw.core.imageloader.request;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dw.core.imageloader.ImageCacheMgr;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.request.image.BitmapRequest;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.video.VideoThumbnailRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the requests of one owner (an Activity, a Fragment, or none) and delivers them on the
 * main thread: placeholder at once, then the memory-cached bitmap or, after a worker thread's
 * load, the result or the error. Requests for the same image that are not independent share one
 * load. Nothing is delivered once the owner is gone, or to an ImageView that got a newer request.
 */
public class RequestManager {
    /**
     * Three daemon threads shared by every manager, so at most three loads run at once and the
     * threads never keep the process alive.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "SimpleImageLoader");
        t.setDaemon(true);
        return t;
    });
    /**
     * Maps a group key to the requests waiting on one load. It is guarded by its own lock because
     * both the main thread and the workers read and change it.
     */
    private static final Map<String, List<Request>> RUNNING = new HashMap<>();
    /**
     * Holds the newest request for each view. The weak keys let a dropped view leave the map. It
     * is touched only on the main thread, in start and finish.
     */
    private static final Map<ImageView, Request> LATEST = new WeakHashMap<>();

    /**
     * Weak, so a manager reachable from a request does not keep its Activity or Fragment alive.
     */
    private final WeakReference<Object> owner;
    /**
     * Tells a null owner apart from one that has been collected: the first always counts as alive,
     * while the second falls through isAlive to false.
     */
    private final boolean bound;

    public RequestManager(Object owner) {
        this.owner = new WeakReference<>(owner);
        this.bound = owner != null;
    }

    public BitmapRequest load(String url) {
        BitmapRequest request = new BitmapRequest(this);
        // A null url becomes an empty one, which start turns into the error drawable.
        request.setUri(Uri.parse(url == null ? "" : url));
        return request;
    }

    public VideoThumbnailRequest thumbnail(String url) {
        return new VideoThumbnailRequest(this).thumbnail(url);
    }

    public MultiRequest buildMulti() {
        return new MultiRequest(this);
    }

    /** False once the Activity is finishing or destroyed, or the Fragment is detached or removed. */
    public boolean isAlive() {
        if (!bound) {
            return true;
        }
        Object o = owner.get();
        if (o instanceof Activity) {
            return !((Activity) o).isFinishing() && !((Activity) o).isDestroyed();
        }
        if (o instanceof Fragment) {
            Fragment f = (Fragment) o;
            Activity a = f.getActivity();
            return a != null && !a.isDestroyed() && !f.isDetached() && !f.isRemoving();
        }
        // A collected owner, or an owner of any other type, counts as dead.
        return false;
    }

    Context context() {
        Object o = owner.get();
        if (o instanceof Activity) {
            return (Activity) o;
        }
        if (o instanceof Fragment && ((Fragment) o).getActivity() != null) {
            return ((Fragment) o).getActivity();
        }
        // Unbound managers, and owners without an Activity, fall back to the loader's context.
        return SimpleImageLoader.getContext();
    }

    void start(final Request r, final ITarget target) {
        if (target == null) {
            return;
        }
        // A call from another thread re-enters on the main thread, so everything below runs there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> start(r, target));
            return;
        }
        r.target = target;
        if (target instanceof ViewTarget) {
            // This runs before the alive check, so even a request that is then dropped still
            // cancels the older one on the same view.
            Request old = LATEST.put(((ViewTarget) target).view, r);
            if (old != null && old != r) {
                old.cancelled = true;
            }
        }
        if (!isAlive()) {
            return;
        }
        // The placeholder goes first, and a cache hit replaces it at once.
        target.loadPlaceholder(r.placeholderDrawable(context()), r.requestTag);
        if (TextUtils.isEmpty(r.getUrl())) {
            finish(r, null);
            return;
        }
        final String key = r.cacheKey();
        Bitmap hit = r.skipMemoryCache ? null : ImageCacheMgr.getInstance().get(key);
        if (hit != null) {
            finish(r, hit);
            return;
        }
        // Example: an unfit bitmap of url u gives "bitmap|u|0|0x0|false". A second such request
        // finds that list, adds itself and returns without starting another load.
        final String group = r.independence || key == null ? null : key + "|" + r.onlyCache;
        if (group != null) {
            synchronized (RUNNING) {
                List<Request> running = RUNNING.get(group);
                if (running != null) {
                    running.add(r);
                    return;
                }
                running = new ArrayList<>();
                running.add(r);
                RUNNING.put(group, running);
            }
        }
        WORKERS.execute(() -> run(r, group));
    }

    private static void run(Request r, String group) {
        Object result = null;
        // The load is skipped when no member still wants it, and the result then stays null.
        if (wanted(r, group)) {
            result = r.loadSafely();
        }
        // Only Bitmap results are cached, under the same key that start looked up.
        if (result instanceof Bitmap && !r.skipMemoryCache) {
            ImageCacheMgr.getInstance().put(r.cacheKey(), (Bitmap) result);
        }
        final List<Request> members = new ArrayList<>();
        if (group == null) {
            members.add(r);
        } else {
            synchronized (RUNNING) {
                // Removed under the lock, so a request that arrives after this starts a fresh load
                // instead of joining one that has already finished.
                members.addAll(RUNNING.remove(group));
            }
        }
        final Object res = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Request m : members) {
                m.manager.finish(m, res);
            }
        });
    }

    private static boolean wanted(Request r, String group) {
        if (group == null) {
            return !r.cancelled && r.manager.isAlive();
        }
        synchronized (RUNNING) {
            for (Request m : RUNNING.get(group)) {
                if (!m.cancelled && m.manager.isAlive()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Main thread: the result (or, when null, the error) to the target, unless dropped. */
    void finish(Request r, Object result) {
        // The entry is cleared only if no newer request has taken the view.
        if (r.target instanceof ViewTarget && LATEST.get(((ViewTarget) r.target).view) == r) {
            LATEST.remove(((ViewTarget) r.target).view);
        }
        if (r.cancelled || !isAlive()) {
            SimpleImageLoader.log("dropped " + r.getUrl());
            return;
        }
        if (result == null) {
            r.target.loadError(r.errorDrawable(), r.requestTag);
            return;
        }
        // The listener sees the result before the target does.
        if (r.onPreDrawListener != null) {
            r.onPreDrawListener.onPreDraw(result, r.requestTag);
        }
        r.target.loadResult(result, r.requestTag);
    }
}
