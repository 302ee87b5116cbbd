/*
 * Adapts a BTVideoPlayer, built from a Context and PlayerParams, to the VideoPlayerProxy interface
 * by forwarding each call one to one. Every method first checks isVideoPlayerNull. After release
 * has cleared the player, every later call does nothing and isPlaying returns false.
 */
package com.dw.edu.maths.tv.video;

import android.content.Context;

import com.dw.player.BTVideoPlayer;
import com.dw.player.OnPlayStatusCallback;
import com.dw.player.PlayerParams;

/**
 * @FileName:com.dw.edu.maths.tv.video.EXOVideoPlayer.java
 */

public class EXOVideoPlayer implements VideoPlayerProxy{

    /**
     * Created in the constructor and set to null only by release; a non-null value means the
     * wrapper can still be used.
     */
    private BTVideoPlayer player;

    public EXOVideoPlayer(Context context,PlayerParams params) {
        this.player = new BTVideoPlayer(context,params);
    }

    @Override
    public void start() {
        if(!isVideoPlayerNull()) {
            player.play();
        }
    }

    @Override
    public void onResume() {
        if(!isVideoPlayerNull()) {
            player.onResume();
        }
    }

    @Override
    public void pause() {
        if(!isVideoPlayerNull()) {
            player.pause();
        }
    }

    @Override
    public void onStop() {
        if(!isVideoPlayerNull()) {
            player.onStop();
        }
    }

    @Override
    public void seek(long position) {
        if(!isVideoPlayerNull()) {
            player.seek(position);
        }
    }

    /**
     * Forwards both arguments unchanged, so whether playback continues after the seek is decided
     * by BTVideoPlayer.
     */
    @Override
    public void seek(long position, boolean isResumePlayStatus) {
        if(!isVideoPlayerNull()) {
            player.seek(position,isResumePlayStatus);
        }
    }

    @Override
    public void release() {
        if(!isVideoPlayerNull()) {
            player.release();
        }
        // Cleared even when it is already null, so a second release call does nothing and the
        // wrapper stays spent for every other method.
        player = null;
    }

    @Override
    public boolean isPlaying() {
        if(!isVideoPlayerNull()) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isVideoPlayerNull() {
        return player == null;
    }

    @Override
    public void setVideoUrl(String url) {
        if(!isVideoPlayerNull()) {
            player.setVideoUrl(url);
        }
    }

    @Override
    public void setOnPlayStatusCallback(OnPlayStatusCallback callback) {
        if(!isVideoPlayerNull()) {
            player.setOnPlayStatusCallback(callback);
        }
    }

    @Override
    public void playOrPause() {
        if(!isVideoPlayerNull()) {
            player.playOrPause();
        }
    }
}
