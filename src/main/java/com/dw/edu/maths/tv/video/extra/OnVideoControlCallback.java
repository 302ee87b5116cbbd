/*
 * Playback events that a video extra can react to: start, pause, progress, completion and error.
 */
package com.dw.edu.maths.tv.video.extra;

public interface OnVideoControlCallback {
    void onVideoStart();

    void onVideoPause();

    void onVideoProgressUpdate(long position, long duration);

    void onVideoComplete();

    void onVideoError();
}
