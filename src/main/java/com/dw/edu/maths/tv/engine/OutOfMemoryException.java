package com.dw.edu.maths.tv.engine;

/**
 * 内存不足自定义异常
 * The app's name for com.dw.core.imageloader.OutOfMemoryException, which holds the behaviour:
 * one made with a message frees half of the image memory cache.
 */
public class OutOfMemoryException extends com.dw.core.imageloader.OutOfMemoryException {
    /**
     * Fixed serialVersionUID keeps serialized instances readable across builds of this class.
     */
    private static final long serialVersionUID = 1L;

    public OutOfMemoryException() {

    }

    public OutOfMemoryException(String message) {
        super(message);
    }
}
