package com.dw.btime.module.qbb_fun.imageloader;

import androidx.annotation.Nullable;

import com.dw.core.imageloader.request.Request;

/**
 * A caller's own copy of an image: loaded from when it exists, and written with the download when
 * it does not (override getResultCacheFilePath to return null to keep it read-only). A null file
 * does neither.
 */
public class CustomOriginalCacheInterceptor implements Request.CacheInterceptor {
    private final String file;

    public CustomOriginalCacheInterceptor(String file) {
        this.file = file;
    }

    @Nullable
    @Override
    public String getCacheFilePath(Request request) {
        // Request.fetchFile loads this only when it is a file, non-empty, and at least setSize
        // bytes.
        return file;
    }

    @Nullable
    @Override
    public String getResultCacheFilePath(Request request) {
        // A download is copied here only while the file does not exist, so an existing copy stays.
        return file;
    }
}
