package com.dw.player;

import androidx.annotation.UiThread;

/**
 * Every method except onVideoSizeChanged is delivered on the main thread.
 */
public interface OnPlayStatusCallback {

    /**
     * the video size is ready
     *
     * @param videoWidth  as the name say
     * @param videoHeight as the name say
     * @param unAppliedRotationDegrees like 90,180,270
     */
    boolean onVideoSizeChanged(int videoWidth, int videoHeight, int unAppliedRotationDegrees);

    /**
     * Called to report buffering state changes.
     *
     * @param bufferedPosition The current duration buffered since the beginning of the media
     * @param duration         The total duration of the media
     * @param bufferedPercent  The bufferedPercent of the media
     */
    @UiThread
    void onBufferProgress(long bufferedPosition, long duration, int bufferedPercent);

    /**
     * Called to report the progress during playing play
     *
     * @param currentPosition the current playback position
     * @param duration        the total duration of the media
     */
    @UiThread
    void onProgress(long currentPosition, long duration);

    @UiThread
    void onReady();

    @UiThread
    void onPlay();

    @UiThread
    void onPause();

    @UiThread
    void onLoading();

    @UiThread
    void onStop();

    /**
     * loopTriggered is true when a looping source wraps and false at the final end of playback.
     */
    @UiThread
    void onComplete(boolean loopTriggered);

    @UiThread
    void onError(Exception error);

    @UiThread
    void onSeekDone();

    @UiThread
    void onFirstFrameRender();
}
