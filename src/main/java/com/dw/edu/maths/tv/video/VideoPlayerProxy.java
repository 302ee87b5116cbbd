/*
 * Common control surface over the player implementations, so callers can start, pause, seek, load
 * a URL and receive status callbacks without knowing which player backs them.
 */
package com.dw.edu.maths.tv.video;

import com.dw.player.OnPlayStatusCallback;

/**
 * @Function:播放器代理接口
 */

public interface VideoPlayerProxy {
    void start();

    void onResume();

    void pause();

    void onStop();

    void seek(long position);

    void seek(long position, boolean isResumePlayStatus);

    void release();

    boolean isPlaying();

    boolean isVideoPlayerNull();

    void setVideoUrl(String url);

    void setOnPlayStatusCallback(OnPlayStatusCallback callback);

    void playOrPause();
}
