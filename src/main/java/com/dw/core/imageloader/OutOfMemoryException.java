package com.dw.core.imageloader;

/**
 * 内存不足自定义异常
 * A decode ran out of memory; making one with a message frees half of the image memory cache.
 */
public class OutOfMemoryException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Frees nothing, unlike the constructor with a message.
     */
    public OutOfMemoryException() {

    }

    public OutOfMemoryException(String message) {
        super(message);

        ImageCacheMgr.getInstance().releaseHalfCache();
    }
}
