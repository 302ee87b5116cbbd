package com.dw.edu.maths.tv.engine;

import com.dw.core.imageloader.ImageCacheMgr;

/**
 * 内存不足自定义异常
 *
 */
public class OutOfMemoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public OutOfMemoryException() {

    }

    public OutOfMemoryException(String message) {
        super(message);

        ImageCacheMgr.getInstance().releaseHalfCache();
    }
}
