package com.dw.player.impl;

import com.dw.player.OnPlayStatusCallback;

/**
 * An OnPlayStatusCallback whose methods do nothing, so that a user overrides only the events it
 * needs. onVideoSizeChanged returns false: no surface size change is awaited.
 */
public class SimpleOnPlayStatusCallback implements OnPlayStatusCallback {

    @Override
    public boolean onVideoSizeChanged(int videoWidth, int videoHeight, int unAppliedRotationDegrees) {
        return false;
    }

    @Override
    public void onBufferProgress(long bufferedPosition, long duration, int bufferedPercent) {
    }

    @Override
    public void onProgress(long currentPosition, long duration) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onComplete(boolean loopTriggered) {
    }

    /**
     * Unless this is overridden, playback errors reach no one.
     */
    @Override
    public void onError(Exception error) {
    }

    @Override
    public void onSeekDone() {
    }

    @Override
    public void onFirstFrameRender() {
    }
}
