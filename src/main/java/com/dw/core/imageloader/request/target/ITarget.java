package com.dw.core.imageloader.request.target;

import android.graphics.drawable.Drawable;

/**
 * Receives one request's outcome on the main thread: loadPlaceholder first, then loadResult or
 * loadError. The int is the request's tag (Request.setRequestTag), so one target can serve many
 * requests (MultiRequest).
 */
public interface ITarget<T> {
    void loadResult(T result, int requestTag);

    /**
     * The placeholder may be null.
     */
    void loadPlaceholder(Drawable placeholder, int requestTag);

    /**
     * The error drawable may be null.
     */
    void loadError(Drawable error, int requestTag);
}
