package com.dw.core.imageloader.request.video;

import android.net.Uri;

import com.dw.core.imageloader.BTThumbnailUtils;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;

/**
 * A frame of a video (a local path or an http address) as a Bitmap of at most 512 px a side
 * (BTThumbnailUtils). Frames are kept in the memory cache only, so setOnlyCache(true) loads
 * nothing new.
 */
public class VideoThumbnailRequest extends Request {
    private long frameMs;

    public VideoThumbnailRequest(RequestManager manager) {
        super(manager);
    }

    public VideoThumbnailRequest thumbnail(String video) {
        setUri(Uri.parse(video == null ? "" : video));
        return this;
    }

    public VideoThumbnailRequest first() {
        frameMs = 0;
        return this;
    }

    /** The sync frame closest to this time, in milliseconds. */
    public VideoThumbnailRequest frameAtTime(long ms) {
        // Negative times clamp to 0, the same as first().
        frameMs = Math.max(0, ms);
        return this;
    }

    @Override
    protected String cacheKey() {
        // The frame time is part of the key, so frames of one video cache apart.
        return "video|" + getUrl() + "|" + frameMs;
    }

    @Override
    protected Object load() {
        // Cache-only never decodes, so a cache miss ends in the error.
        if (isOnlyCache()) {
            return null;
        }
        String scheme = uri.getScheme();
        // With no scheme or a file scheme, the filesystem path is used; otherwise the full
        // address.
        String path = scheme == null || "file".equalsIgnoreCase(scheme) ? uri.getPath() : getUrl();
        // Milliseconds to microseconds: 1500 becomes 1500000.
        return BTThumbnailUtils.createVideoThumbnail(path, frameMs * 1000);
    }
}
