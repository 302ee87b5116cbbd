/*
 * Do-nothing OnVideoControlCallback that holds the VideoActivity it serves. Subclasses override
 * only the playback events they need and reach the activity through mVideoActivity.
 */
package com.dw.edu.maths.tv.video.extra;

import androidx.annotation.NonNull;

import com.dw.edu.maths.tv.video.VideoActivity;

/**
 * @FileName: com.dw.edu.maths.tv.video.extra.BaseVideoExtra.java
 */
public class BaseVideoExtra implements OnVideoControlCallback {

    /**
     * Set once in the constructor and never replaced.
     */
    protected final VideoActivity mVideoActivity;

    public BaseVideoExtra(@NonNull VideoActivity videoActivity) {
        mVideoActivity = videoActivity;
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoProgressUpdate(long position, long duration) {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }
}
