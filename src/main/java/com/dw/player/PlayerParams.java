package com.dw.player;

import android.view.SurfaceView;
import android.view.TextureView;

/**
 * These are the configuration values the player reads at construction and on each new URL.
 */
public class PlayerParams {
    private boolean allowCrossProtocolRedirects = false;
    private int connectTimeoutMillis = 8000;
    private int readTimeoutMillis = 8000;
    private boolean allow4GBuffer = true;
    private boolean loop;
    private int loopCount = -1;//infinite
    /**
     * The value is 256 MiB, written as an int product that fits within the int range.
     */
    private long exoCacheSize = 256 * 1024 * 1024;
    private boolean autoAdjustSurface;
    /**
     * Milliseconds of media that must be buffered before playback starts, passed to the load
     * control.
     */
    private int bufferToPlayback = 2500;
    private SurfaceView surfaceView;
    private TextureView textureView;

    public int getBufferToPlayback() {
        return bufferToPlayback;
    }

    /**
     * @param bufferToPlayback the time of buffer completed before play
     */
    public void setBufferToPlayback(int bufferToPlayback) {
        this.bufferToPlayback = bufferToPlayback;
    }

    /**
     * set the exo cache size
     *
     * @param size the size, default is 256 mb
     */
    public PlayerParams setExoCacheSize(long size) {
        exoCacheSize = size;
        return this;
    }

    public long getExoCacheSize() {
        return exoCacheSize;
    }

    /**
     * set the video should loop played
     * notice: used to the ready video,not used in live streaming
     *
     * @param isLoop is looped
     * @param count  the loop count
     */
    public void setLoop(boolean isLoop, int count) {
        this.loop = isLoop;

        // A count of 0 or below is stored as -1, meaning endless looping.
        if (count > 0)
            loopCount = count;
        else
            loopCount = -1;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * set the loop count to replays play.
     *
     * @param count the loop count
     * @return instance of PlayerParams
     */
    public PlayerParams setLoopCount(int count) {
        // Unlike setLoop, this stores the count unchanged, and it has no effect unless loop is
        // enabled.
        this.loopCount = count;
        return this;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public boolean isAutoAdjustSurface() {
        return autoAdjustSurface;
    }

    public PlayerParams setAutoAdjustSurface(boolean adjustSurface) {
        autoAdjustSurface = adjustSurface;
        return this;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public PlayerParams setSurfaceView(SurfaceView sv) {
        surfaceView = sv;
        return this;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public PlayerParams setTextureView(TextureView tv) {
        textureView = tv;
        return this;
    }

    /**
     * allow 4g network continue to do.
     *
     * @param can is allow or not
     * @return instance
     */
    public PlayerParams setAllow4GBuffer(boolean can) {
        allow4GBuffer = can;
        return this;
    }

    public boolean isAllow4GBuffer() {
        return allow4GBuffer;
    }

    public boolean isAllowCrossProtocolRedirects() {
        return allowCrossProtocolRedirects;
    }

    /**
     * allow redirects between http and https
     *
     * @param allow is allow
     */
    public void setAllowCrossProtocolRedirects(boolean allow) {
        allowCrossProtocolRedirects = allow;
    }

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public void setConnectTimeoutMillis(int timeout) {
        connectTimeoutMillis = timeout;
    }

    public int getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public void setReadTimeoutMillis(int timeout) {
        this.readTimeoutMillis = timeout;
    }
}
