package com.dw.btime.module.qbb_fun.imageloader;

import android.net.Uri;

import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

/** A GIF, fetched like any image (cache interceptors, file cache) and delivered as a GifDrawable. */
public class GifRequest extends Request {

    public GifRequest(RequestManager manager, String url) {
        super(manager);
        // A null url parses as empty; then only cache interceptor files can serve the load.
        setUri(Uri.parse(url == null ? "" : url));
    }

    /** Each target gets its own drawable (it animates), so none is kept in memory. */
    @Override
    protected String cacheKey() {
        return null;
    }

    @Override
    protected Object load() throws Exception {
        File file = fetchFile();
        if (file == null) {
            // No file means the load fails.
            return null;
        }
        try {
            return new GifDrawable(file);
        } finally {
            // Runs whether or not decoding throws, so a temporary download from skipFileCache is
            // deleted.
            doneWith(file);
        }
    }
}
