package com.dw.core.imageloader.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dw.core.imageloader.ImageCacheMgr;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.listener.OnPreDrawListener;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.FileUtils;
import com.dw.core.utils.MD5Digest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One load: where the image comes from, how it is cached and what shows meanwhile. into() starts
 * it through its RequestManager; load() runs on a worker thread.
 *
 * Source order: the cache interceptors' files (first one that exists, and holds at least setSize
 * bytes when a size is set), a local path, the loader's file cache (unless skipFileCache; kept
 * under 64 MB), then the network or a content uri (unless setOnlyCache). A download is also
 * copied to each interceptor's result path that does not exist yet.
 */
public abstract class Request {

    /** Custom cache files for one request. */
    public interface CacheInterceptor {
        /** A file to load from instead of the source, when it exists. */
        @Nullable
        String getCacheFilePath(Request request);

        /** Where a download is copied to, or null. */
        @Nullable
        String getResultCacheFilePath(Request request);
    }

    /**
     * Tags count up from 1 across the process; generateRequestTag is safe from any thread.
     */
    private static final AtomicInteger TAGS = new AtomicInteger();
    /**
     * 64 MB is 67108864 bytes; a trim goes down to 48 MB.
     */
    private static final long FILE_CACHE_MAX = 64L << 20, FILE_CACHE_TRIMMED = 48L << 20;

    protected final RequestManager manager;
    protected Uri uri = Uri.EMPTY;
    /**
     * Checked in the order added: the first usable cache file wins.
     */
    final List<CacheInterceptor> interceptors = new ArrayList<>();
    int requestTag;
    private Drawable placeholder;
    private int placeholderRes;
    private Drawable error;
    boolean skipMemoryCache;
    boolean skipFileCache;
    boolean onlyCache;
    boolean independence;
    boolean allowRetry = true;
    int size;
    OnPreDrawListener onPreDrawListener;
    ITarget target;
    /**
     * Volatile because it is set from another thread than the one loading.
     */
    volatile boolean cancelled;
    /**
     * The temporary file of the last fetchFile; only doneWith deletes it.
     */
    private File temporary;

    protected Request(RequestManager manager) {
        this.manager = manager;
    }

    public static int generateRequestTag() {
        return TAGS.incrementAndGet();
    }

    /** The memory cache key; null when results are not kept in memory. */
    @Nullable
    protected abstract String cacheKey();

    /** Runs on a worker thread; null means failure. */
    protected abstract Object load() throws Exception;

    public Request setUri(Uri uri) {
        // Never null, so getUrl always returns text, which is empty for EMPTY.
        this.uri = uri == null ? Uri.EMPTY : uri;
        return this;
    }

    public String getUrl() {
        return uri.toString();
    }

    public int getRequestTag() {
        return requestTag;
    }

    public Request setRequestTag(int requestTag) {
        this.requestTag = requestTag;
        return this;
    }

    public Request placeholder(Drawable drawable) {
        placeholder = drawable;
        // Setting one form clears the other, so only the latest placeholder applies.
        placeholderRes = 0;
        return this;
    }

    public Request placeholder(int resId) {
        placeholderRes = resId;
        placeholder = null;
        return this;
    }

    public Request setPlaceholderDrawable(Drawable drawable) {
        return placeholder(drawable);
    }

    public Request error(Drawable drawable) {
        error = drawable;
        return this;
    }

    public Request setErrorDrawable(Drawable drawable) {
        return error(drawable);
    }

    /** Null is ignored. */
    public Request addCacheInterceptor(CacheInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public Request skipMemoryCache() {
        skipMemoryCache = true;
        return this;
    }

    public Request skipFileCache() {
        skipFileCache = true;
        return this;
    }

    /** No network: only cached files are loaded, else the load fails. */
    public Request setOnlyCache(boolean onlyCache) {
        this.onlyCache = onlyCache;
        return this;
    }

    /** An independent request never shares a running load of the same image. */
    public Request setIndependence(boolean independence) {
        this.independence = independence;
        return this;
    }

    protected boolean isOnlyCache() {
        return onlyCache;
    }

    /** One more try after a network error or running out of memory (default on). */
    public Request setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
        return this;
    }

    /** Expected byte size of the image; a cache file shorter than this is not used. */
    public Request setSize(int size) {
        this.size = size;
        return this;
    }

    public Request setOnPreDrawListener(OnPreDrawListener listener) {
        onPreDrawListener = listener;
        return this;
    }

    public Bitmap getMemoryCacheBitmap() {
        return ImageCacheMgr.getInstance().get(cacheKey());
    }

    public void into(ITarget target) {
        manager.start(this, target);
    }

    public void into(ImageView view) {
        if (view != null) {
            manager.start(this, new ViewTarget(view));
        }
    }

    Drawable placeholderDrawable(Context context) {
        if (placeholderRes != 0 && context != null) {
            try {
                return context.getResources().getDrawable(placeholderRes);
            } catch (RuntimeException e) {
                SimpleImageLoader.log("placeholder " + placeholderRes + ": " + e);
            }
        }
        // After a failed resource lookup this is null, since setting a resource cleared the
        // drawable.
        return placeholder;
    }

    Drawable errorDrawable() {
        return error;
    }

    Object loadSafely() {
        // With allowRetry, at most two attempts; without it, one.
        for (int attempt = 0; ; attempt++) {
            boolean again = allowRetry && attempt == 0;
            try {
                return load();
            } catch (OutOfMemoryError e) {
                // Half the memory cache and the spares go before retrying or giving up.
                ImageCacheMgr.getInstance().releaseHalfCache();
                if (!again) {
                    return null;
                }
            } catch (Exception e) {
                SimpleImageLoader.log("load " + getUrl() + ": " + e);
                // Only IOExceptions retry; FileNotFoundException, also thrown for a non-200 reply
                // and a missing context, does not.
                if (!again || !(e instanceof IOException) || e instanceof FileNotFoundException) {
                    return null;
                }
            }
        }
    }

    /**
     * The file to decode (see the class comment), or null when there is none. Hand it to doneWith
     * after decoding: a download made with skipFileCache went to a temporary file.
     */
    protected File fetchFile() throws IOException {
        for (CacheInterceptor ci : interceptors) {
            File f = usable(ci.getCacheFilePath(this));
            if (f != null) {
                return f;
            }
        }
        String url = getUrl();
        // An empty url stops here, after the interceptors have been tried.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String scheme = uri.getScheme();
        // A path with no scheme or a file uri is read in place, never copied into a cache.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return usable(uri.getPath());
        }
        File dir = SimpleImageLoader.getCacheDir();
        // Named by the MD5 of the full url, so urls that differ only in their query are different
        // files.
        File cached = skipFileCache || dir == null ? null : new File(dir, MD5Digest.MD5Encode(url, "UTF-8"));
        if (cached != null && usable(cached.getPath()) != null) {
            return cached;
        }
        // onlyCache is checked only after every cache file has been tried.
        if (onlyCache) {
            return null;
        }
        // With skipFileCache or no cache folder, a temporary file; a null folder puts it in the
        // system temp folder.
        File dest = cached != null ? cached : (temporary = File.createTempFile("img", ".tmp", dir));
        // The part name holds the thread id, so two threads fetching one url do not write the same
        // file; dest appears only complete, by rename.
        File part = new File(dest.getPath() + "." + Thread.currentThread().getId() + ".part");
        try {
            download(url, part);
            if (!part.renameTo(dest)) {
                throw new IOException("cannot write " + dest);
            }
        } catch (IOException e) {
            // Deletes dest only when it is the temporary file.
            doneWith(dest);
            throw e;
        } finally {
            // Always runs; after a successful rename the part file no longer exists.
            part.delete();
        }
        SimpleImageLoader.log("downloaded " + url);
        if (cached != null) {
            // Trimmed only after a file is added to the loader's own cache.
            trimFileCache(dir);
        }
        for (CacheInterceptor ci : interceptors) {
            String path = ci.getResultCacheFilePath(this);
            // Result paths that already exist are left as they are.
            if (path != null && !new File(path).exists()) {
                File parent = new File(path).getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                FileUtils.copyFile(dest, new File(path));
            }
        }
        return dest;
    }

    protected void doneWith(File file) {
        // Only the temporary file is deleted; cache and interceptor files stay.
        if (file != null && file.equals(temporary)) {
            file.delete();
            temporary = null;
        }
    }

    /** Past FILE_CACHE_MAX bytes, the least recently written files go until FILE_CACHE_TRIMMED. */
    private static synchronized void trimFileCache(File dir) {
        // Part files being written and temporary files are neither counted nor deleted.
        File[] files = dir.listFiles(f -> !f.getName().endsWith(".part") && !f.getName().endsWith(".tmp"));
        long total = 0;
        for (File f : files == null ? new File[0] : files) {
            total += f.length();
        }
        if (total <= FILE_CACHE_MAX) {
            return;
        }
        // Oldest lastModified first.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        // Example: 70 MB held deletes the oldest files until 48 MB or less remain.
        for (int i = 0; i < files.length && total > FILE_CACHE_TRIMMED; i++) {
            long length = files[i].length();
            // A file that cannot be deleted does not reduce the total.
            if (files[i].delete()) {
                total -= length;
            }
        }
    }

    private File usable(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File f = new File(path);
        // A size of 0 or less accepts any non-empty file.
        return f.isFile() && f.length() > 0 && (size <= 0 || f.length() >= size) ? f : null;
    }

    private void download(String url, File to) throws IOException {
        InputStream in;
        HttpURLConnection conn = null;
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect, then 20 s allowed between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            // HttpURLConnection still does not follow a redirect that switches between http and
            // https.
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            // Only 200 succeeds; any other code fails as FileNotFoundException, which is not
            // retried.
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new FileNotFoundException("HTTP " + code + " " + url);
            }
            in = conn.getInputStream();
        } else {
            // content and other schemes are opened through the ContentResolver, which needs the
            // manager's context.
            Context c = manager.context();
            if (c == null) {
                throw new FileNotFoundException(url);
            }
            in = c.getContentResolver().openInputStream(uri);
        }
        // Both streams are closed here, before the connection is disconnected.
        try (InputStream src = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[16 * 1024];
            for (int n; (n = src.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
