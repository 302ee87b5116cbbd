/*
 * Gathers requests from one RequestManager, each with its own requestTag, and starts them all on
 * the same target. The target tells the results apart by that tag. A returned request can still be
 * configured until into() runs.
 */
package com.dw.core.imageloader.request;

import com.dw.core.imageloader.request.image.BitmapRequest;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.video.VideoThumbnailRequest;

import java.util.ArrayList;
import java.util.List;

/** Several requests, each with its own tag, delivered to one target by into(). */
public class MultiRequest {
    private final RequestManager manager;
    private final List<Request> requests = new ArrayList<>();

    public MultiRequest(RequestManager manager) {
        this.manager = manager;
    }

    public BitmapRequest loadBitmap(String url, int requestTag) {
        BitmapRequest request = manager.load(url);
        request.setRequestTag(requestTag);
        requests.add(request);
        return request;
    }

    public VideoThumbnailRequest loadVideoThumbnail(String url, int requestTag) {
        VideoThumbnailRequest request = manager.thumbnail(url);
        request.setRequestTag(requestTag);
        requests.add(request);
        return request;
    }

    /**
     * Requests start in the order they were added. The list is kept, so calling into() again
     * starts every request again.
     */
    public void into(ITarget target) {
        for (Request request : requests) {
            request.into(target);
        }
    }
}
