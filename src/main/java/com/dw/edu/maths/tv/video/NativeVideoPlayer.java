/*
 * Drives an Android VideoView through the VideoPlayerProxy interface and turns its MediaPlayer
 * events into OnPlayStatusCallback calls. The constructor wires the completion, error and prepared
 * listeners once, and the info listener only on newer API levels. start and pause fire onPlay and
 * onPause themselves and switch a once-per-second progress loop on and off. That loop runs on
 * StaticHandler, which posts UPDATE_PROGRESS back to itself and reaches the player through a weak
 * reference. release stops playback and drops the view, handler and callback; after that
 * isVideoPlayerNull is true and the guarded methods do nothing.
 */
package com.dw.edu.maths.tv.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.VideoView;

import com.dw.player.OnPlayStatusCallback;

import java.lang.ref.WeakReference;

/**
 * @FileName:com.dw.edu.maths.tv.video.NativeVideoPlayer.java
 */

public class NativeVideoPlayer implements VideoPlayerProxy{

    private VideoView videoView;

    /**
     * Lets startProgressUpdates skip queuing a second UPDATE_PROGRESS chain when start is called
     * repeatedly; stopProgressUpdates resets it.
     */
    private boolean progressRunning = false;

    /**
     * Message code of the progress loop; removeMessages uses it to cancel pending ticks.
     */
    public static final int UPDATE_PROGRESS = 10011;

    /**
     * May be null; each dispatch checks it at event time, so it can be set before or after the
     * listeners are wired.
     */
    private OnPlayStatusCallback callback;

    private StaticHandler handler;

    /**
     * The listeners are installed here, so the view must be non-null.
     */
    public NativeVideoPlayer(VideoView videoView) {
        this.videoView = videoView;
        handler = new StaticHandler(this);
        initListeners();
    }

    @Override
    public void start() {
        if(!isVideoPlayerNull()) {
            videoView.start();
            // onPlay is sent on every call, even when the view was already playing.
            startProgressUpdates();
            if(callback != null) {
                callback.onPlay();
            }
        }
    }

    @Override
    public void onResume() {
        if(!isVideoPlayerNull()) {
            // Resuming is just start, so it also restarts the progress ticks and sends onPlay.
            start();
        }
    }

    @Override
    public void pause() {
        if(!isVideoPlayerNull()) {
            videoView.pause();
            stopProgressUpdates();
            if(callback != null) {
                callback.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        // Stopping is handled as a pause: progress ticks are cancelled and onPause is sent.
        pause();
    }

    @Override
    public void seek(long position) {
        if(!isVideoPlayerNull()) {
            // Keeps the current play state. Seeking while playing passes true and playback
            // continues; seeking while paused passes false and playback stays paused.
            seek((int) position, isPlaying());
        }
    }

    /**
     * After the seek, playback goes on when isResumePlayStatus is true and pauses otherwise.
     */
    @Override
    public void seek(long position, boolean isResumePlayStatus) {
        if(!isVideoPlayerNull()) {
            videoView.seekTo((int) position);
            if(isResumePlayStatus) {
                // Both branches go through start or pause, so the callback gets onPlay or onPause
                // after every seek.
                start();
            } else {
                pause();
            }

        }
    }

    @Override
    public void release() {
        videoView.stopPlayback();
        stopProgressUpdates();
        handler = null;
        // From here on isVideoPlayerNull is true, so the guarded methods do nothing.
        videoView = null;
        callback = null;
    }

    @Override
    public boolean isPlaying() {
        if(!isVideoPlayerNull()) {
            return videoView.isPlaying();
        }
        return false;
    }

    @Override
    public void setVideoUrl(String url) {
        if(!isVideoPlayerNull()) {
            // A null or empty URL is ignored and the previous source stays set.
            if(!TextUtils.isEmpty(url)) {
                videoView.setVideoURI(Uri.parse(url));
            }
        }
    }

    @Override
    public void setOnPlayStatusCallback(OnPlayStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void playOrPause() {
        if(isVideoPlayerNull()) return;
        if(isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public boolean isVideoPlayerNull() {
        return videoView == null;
    }

    private void initListeners() {
        // The listeners read the callback field when they fire, not when they are installed.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(callback != null) {
                    callback.onComplete(true);
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(callback != null) {
                    // The error level first selects the type. Server-died keeps its own type, and
                    // an unknown error is narrowed by extra into the IO or timeout type. Anything
                    // else gets the default UNKNOW_ERROR.
                    if(what == NativeVideoException.MEDIA_ERROR_SERVER_DIED) {
                        callback.onError(new NativeVideoException(NativeVideoException.MEDIA_ERROR_SERVER_DIED));
                    } else if (what == NativeVideoException.UNKNOW_ERROR){
                        if(extra == MediaPlayer.MEDIA_ERROR_IO) {
                            callback.onError(new NativeVideoException(NativeVideoException.MEDIA_ERROR_IO));
                        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                            callback.onError(new NativeVideoException(NativeVideoException.MEDIA_ERROR_TIMED_OUT));
                        } else {
                            callback.onError(new NativeVideoException());
                        }
                    } else {
                        callback.onError(new NativeVideoException());
                    }
                }
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Size changes are reported only once the source is prepared, and the third value
                // passed on is always 0.
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                        if(callback != null) {
                            callback.onVideoSizeChanged(width, height, 0);
                        }
                    }
                });
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                // onFirstFrameRender is sent as soon as the source is prepared, not when a frame
                // is actually drawn.
                if(callback != null) {
                    callback.onFirstFrameRender();
                }
            }
        });

        // Installed only above JELLY_BEAN; below that, buffering never produces onLoading or the
        // onPlay that follows it.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    if(callback != null) {
                        if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            callback.onLoading();
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
                            callback.onPlay();
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Static and holding only a weak reference, so pending messages don't keep the player
     * reachable. Each UPDATE_PROGRESS tick reports the position and duration in milliseconds and
     * posts the next tick 1000 ms later. The chain ends only when removeMessages cancels it.
     */
    public static class StaticHandler extends Handler {

        private WeakReference<NativeVideoPlayer> playerRef;

        public StaticHandler(NativeVideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == UPDATE_PROGRESS) {
                if(playerRef.get() != null && playerRef.get().videoView != null) {
                    int position = playerRef.get().videoView.getCurrentPosition();
                    int duration = playerRef.get().videoView.getDuration();
                    playerRef.get().notifyProgress(position,duration);
                }
                sendEmptyMessageDelayed(UPDATE_PROGRESS,1000);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    private void notifyProgress(long position, long duration) {
        if(callback != null) {
            callback.onProgress(position,duration);
        }
    }

    private void startProgressUpdates() {
        if(!progressRunning) {
            progressRunning = true;
            // The first tick has no delay, so one progress report arrives at once and then one
            // about every second.
            handler.sendEmptyMessage(UPDATE_PROGRESS);
        }
    }

    private void stopProgressUpdates() {
        // Removing the pending tick ends the loop, because each tick is what schedules the next
        // one.
        handler.removeMessages(UPDATE_PROGRESS);
        progressRunning = false;
    }

    /**
     * Carries an errorType chosen by the error listener; the no-argument constructor keeps
     * UNKNOW_ERROR.
     */
    public static class NativeVideoException extends Exception {

        public static final int UNKNOW_ERROR = 1;

        public static final int MEDIA_ERROR_SERVER_DIED = 100;

        public static final int MEDIA_ERROR_IO = 201;

        public static final int MEDIA_ERROR_TIMED_OUT = 202;

        public int errorType = UNKNOW_ERROR;

        public NativeVideoException() {
        }

        public NativeVideoException(int errorType) {
            setErrorType(errorType);
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }
    }
}
