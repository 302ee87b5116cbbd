/*
 * Wraps an ExoPlayer SimpleExoPlayer so a host screen can load a video, control playback and
 * receive status events. The constructor builds the player and binds a SurfaceView or TextureView.
 * setVideoUrl builds a DASH, SmoothStreaming, HLS or progressive source and prepares it paused,
 * and play, pause, seek and stop then drive it. Two listeners turn player events into
 * OnPlayStatusCallback calls, most of them posted to a main-looper Handler, and a Timer polls
 * progress while playing. The host forwards onStop, onResume and the instance-state calls, which
 * save the position and, on API 23 and below, release the player and rebuild it.
 */
package com.dw.player;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.dw.player.component.BTLoadControl;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Timer;
import java.util.TimerTask;

public class BTVideoPlayer {
    /**
     * Static, so all instances share it; each constructor call overwrites it and Logger.enableLog
     * with its debug argument.
     */
    public static boolean isDebug = false;
    private final Context context;
    private SimpleExoPlayer player;
    private BTLoadControl loadControl;
    private MediaSource mediaSource;
    private PlayerParams params;

    private Uri videoUri;
    private View videoView;
    private String userAgent;
    private boolean resumeOnRestart;
    /**
     * Position in ms saved by onStop or onSaveInstanceState for onResume to seek back to; onResume
     * only seeks when it is above zero, so -1 means nothing to restore.
     */
    private long pausedPosition = -1;

    private int videoWidth;
    private int videoHeight;
    /**
     * Width over height, taken after any quarter-turn swap of the size.
     */
    private float videoRatio;
    /**
     * Degrees applied to the TextureView by rotateTextureView; non-zero only below API 21 with a
     * TextureView, and reset to 0 when a new Uri is set.
     */
    private int videoRotation = 0;
    /**
     * Set when a rotation was applied before the view's surface took its new size, so the next
     * onSurfaceSizeChanged reapplies it once with the final view dimensions.
     */
    private boolean surfaceSizePending;

    /**
     * Main-looper handler that most callbacks are posted through; release nulls it, which turns
     * the posting notify methods into no-ops and stops the timer task from posting.
     */
    private Handler handler;
    private Timer progressTimer;
    private OnPlayStatusCallback statusCallback;

    public BTVideoPlayer(Context context, @NonNull PlayerParams params) {
        this(context, params, false);
    }

    /**
     * Order matters: initPlayer must run before attachVideoView, which calls methods on the new
     * player and reads params for a view.
     */
    public BTVideoPlayer(Context context, @NonNull PlayerParams params, boolean debug) {
        this.context = context;
        isDebug = debug;
        Logger.enableLog = isDebug;
        this.params = params;
        userAgent = Util.getUserAgent(context, "BTPlayer");
        initPlayer(context);
        attachVideoView();
    }

    /**
     * Tracks video size and rotation and, when PlayerParams asks for it, resizes the view to the
     * video's aspect ratio.
     */
    private final VideoListener videoSizeListener = new VideoListener() {
        @Override
        public void onSurfaceSizeChanged(int widthPixels, int heightPixels) {
            // Reacts only once after onVideoSizeChanged armed it, so ordinary surface resizes do
            // not rebuild the transform.
            if (surfaceSizePending) {
                surfaceSizePending = false;
                rotateTextureView();
            }
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight, int unAppliedRotationDegrees, float aspectRatio) {
            boolean waitForSurfaceChange = false;
            // Rotate the surface
            if (Build.VERSION.SDK_INT < 21 && (unAppliedRotationDegrees == 90 || unAppliedRotationDegrees == 180 || unAppliedRotationDegrees == 270)) {
                if (videoView instanceof TextureView) {
                    // For quarter turns the reported size is swapped, e.g. 1920x1080 with 90
                    // degrees is stored as 1080x1920, so the ratio and layout match what is shown.
                    if (unAppliedRotationDegrees == 90 || unAppliedRotationDegrees == 270) {
                        int rotatedWidth = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = rotatedWidth;
                    }

                    videoRotation = unAppliedRotationDegrees;
                    // The rotation is applied here and again on the next surface size change.
                    unAppliedRotationDegrees = 0;
                    waitForSurfaceChange = true;
                    rotateTextureView();
                } else
                    videoRotation = 0;
            } else
                videoRotation = 0;

            BTVideoPlayer.this.videoWidth = videoWidth;
            BTVideoPlayer.this.videoHeight = videoHeight;
            videoRatio = videoWidth * 1.0f / videoHeight;
            // Runs synchronously and returns the callback's answer, false with no callback; the
            // surface reapply is armed only when this is true and a rotation was applied above.
            boolean changed = notifyVideoSizeChanged(videoWidth, videoHeight, unAppliedRotationDegrees);

            if (changed) {
                if (waitForSurfaceChange)
                    surfaceSizePending = true;
                else
                    surfaceSizePending = false;
            } else
                surfaceSizePending = false;

            if (params.isAutoAdjustSurface())
                adjustViewToRatio();
        }

        @Override
        public void onRenderedFirstFrame() {
            notifyFirstFrame();
        }
    };
    /**
     * Maps player state and discontinuity events to ready, play, pause, loading, stop, complete,
     * seek and error callbacks, and starts or stops the progress timer to match.
     */
    private final Player.EventListener playerEventListener = new Player.EventListener() {
        // Previous playback state, kept so that ready is reported only on a buffering-to-ready
        // transition, not when the state goes straight from idle to ready.
        int lastPlayState = Player.STATE_IDLE;

        @Override
        public void onPositionDiscontinuity(int reason) {
            Logger.i("onPositionDiscontinuity: " + reason);

            // A looping source does not reach STATE_ENDED between repeats, so each automatic wrap
            // to the next repeat is reported as a completion with loop true.
            if (mediaSource instanceof LoopingMediaSource && reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                notifyComplete(true);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            Logger.i("playWhenReady:" + playWhenReady + "  state=" + state);

            if (lastPlayState == Player.STATE_BUFFERING && state == Player.STATE_READY) {
                notifyReady();
            }

            if (player != null) {
                if (playWhenReady && state == Player.STATE_READY) {
                    notifyPlay();
                    startProgressTimer();
                } else if (playWhenReady) {
                    // might be idle (plays after prepare()),
                    // buffering (plays when data available)
                    // or ended (plays when seek away from end)
                    if (state == Player.STATE_ENDED) {
                        // An ended state that carries a playback error is not reported as
                        // completion. On a normal end the position is reported equal to the
                        // duration, so a progress bar reaches its end before onComplete.
                        if (player.getPlaybackError() == null) {
                            stopProgressTimer();

                            long duration = player.getDuration();
                            notifyProgress(duration, duration);
                            notifyComplete(false);
                        }
                    } else if (state == Player.STATE_IDLE) {
                        notifyStop();
                        stopProgressTimer();
                    } else if (state == Player.STATE_BUFFERING) {
                        notifyLoading();
                        stopProgressTimer();
                    }
                } else {
                    // player paused in any state
                    if (player.getPlaybackError() == null) {
                        notifyPause();
                        stopProgressTimer();
                    }
                }
            }

            lastPlayState = state;
        }

        @Override
        public void onSeekProcessed() {
            notifySeekDone();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Logger.e("onPlayerError:" + error.getMessage());
            notifyError(error);
        }
    };

    public void onResume() {
        onResume(null);
    }

    public void onResume(Boolean toPlay) {
        // On API 23 and below onStop released the player, so here it is rebuilt, the view is
        // reattached and the last Uri is prepared again before seeking back.
        if (Build.VERSION.SDK_INT <= 23 && player == null && videoUri != null) {
            initPlayer(context);
            attachVideoView();
            setVideoUrl(videoUri);

            if (pausedPosition > 0) {
                player.seekTo(pausedPosition);
                pausedPosition = -1;
            }
        } else {
            // On newer APIs the player was only stopped, so retry re-prepares the kept source and
            // the seek restores the position; pausedPosition is reset so a later resume does not
            // seek again.
            if (player != null && pausedPosition > 0) {
                player.retry();
                player.seekTo(pausedPosition);
                pausedPosition = -1;
            }
        }

        // An explicit toPlay overrides resumeOnRestart. A null toPlay resumes only if the player
        // was playing at onStop.
        if (player != null && videoUri != null) {
            if (toPlay != null) {
                if (toPlay)
                    play();
            } else if (resumeOnRestart)
                play();
        }
    }

    /**
     * Does nothing unless pause is true and playback is active.
     */
    public void onPause(boolean pause) {
        if (player != null && isPlaying() && pause)
            pause();
    }

    public void onStop() {
        // Recorded before stopping, since isPlaying reads the player that is about to be stopped
        // or released.
        resumeOnRestart = isPlaying();
        // API 23 and below release the whole player and onResume rebuilds it; later APIs keep the
        // instance and stop it without reset, so the source stays for retry.
        if (Build.VERSION.SDK_INT <= 23) {
            if (player != null) {
                pausedPosition = player.getCurrentPosition();
                player.stop(true);
                release();
            }
        } else {
            if (player != null) {
                pausedPosition = player.getCurrentPosition();
                player.stop(false);
            }
        }
    }

    /**
     * Writes the current position under the key that onRestoreInstanceState reads back, and also
     * keeps it in pausedPosition.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (player != null && outState != null) {
            pausedPosition = player.getCurrentPosition();
            outState.putLong("tempPauseDuration", pausedPosition);
        }
    }

    /**
     * Bundle.getLong gives 0 for a missing key, which onResume treats as no position to restore.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            pausedPosition = savedInstanceState.getLong("tempPauseDuration");
    }

    /**
     * @return true for playing state
     */
    public boolean isPlaying() {
        // Playing means both the intent to play and a ready state, so buffering or ended with
        // playWhenReady true counts as not playing.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    public float getVolume() {
        if (player != null)
            return player.getVolume();
        else
            return 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public float getVideoRatio() {
        return videoRatio;
    }

    /**
     * return the video length,if the video is not ready to play,
     * would return zero.
     *
     * @return the length of current video
     */
    public long getVideoDuration() {
        // With a player the value comes straight from getDuration, which ExoPlayer reports as
        // C.TIME_UNSET while the duration is unknown; 0 is returned only when there is no player.
        if (player != null)
            return player.getDuration();
        return 0;
    }

    /**
     * the current position of video
     *
     * @return the current video position
     */
    public long getVideoPosition() {
        if (player != null)
            return player.getCurrentPosition();
        return 0;
    }

    /**
     * Replaces old SurfaceView with the new surfaceView
     */
    @Deprecated
    public void setSurfaceView(SurfaceView surfaceView) {
        // The view is kept as well, so attachVideoView reattaches it when onResume rebuilds the
        // player.
        videoView = surfaceView;
        if (player != null)
            player.setVideoSurfaceView(surfaceView);
    }

    /**
     * Replaces old TextureView with the new textureView
     */
    public void setTextureView(TextureView textureView) {
        videoView = textureView;
        if (player != null)
            player.setVideoTextureView(textureView);
    }

    /**
     * set a callback to listen the play status.we Ensured the callback method is called in UI thread of Android
     *
     * @param callback the play status callback
     */
    public void setOnPlayStatusCallback(OnPlayStatusCallback callback) {
        statusCallback = callback;
    }

    /**
     * A null, empty or unparsable string becomes a null Uri, which the Uri overload handles by
     * stopping playback.
     */
    public void setVideoUrl(String videoUrl) {
        Uri videoUri = null;
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                videoUri = Uri.parse(videoUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        setVideoUrl(videoUri);
    }

    public void setVideoUrl(Uri videoUrl) {
        // Clears the previous video's rotation state and drops the old source before preparing;
        // playWhenReady is set false first, so the new video loads paused until play() is called.
        if (videoUrl != null) {
            videoRotation = 0;
            surfaceSizePending = false;
            stopPlayer(false);
            videoUri = videoUrl;
            player.setPlayWhenReady(false);
            prepareSource();
            player.prepare(mediaSource);
        } else {
            stop();
        }
    }

    /**
     * @return true if playback was started, false if it was paused
     */
    public boolean playOrPause() {
        // Decided by isPlaying, so a player that is buffering with playWhenReady true counts as
        // not playing, and play() is called again.
        if (isPlaying()) {
            pause();
            return false;
        } else {
            play();
            return true;
        }
    }

    /**
     * The restart path depends on the state: an ended player is prepared again with the same
     * source, an idle one is retried, and one holding an error is stopped without reset and
     * retried, before playWhenReady is set.
     */
    public void play() {
        if (player != null) {
            if (player.getPlaybackError() == null) {
                if (player.getPlaybackState() == Player.STATE_ENDED)
                    player.prepare(mediaSource);
                else if (player.getPlaybackState() == Player.STATE_IDLE)
                    player.retry();
                player.setPlayWhenReady(true);
            } else {
                player.stop(false);
                player.retry();
                player.setPlayWhenReady(true);
            }
        }
    }

    public void pause() {
        if (player != null)
            player.setPlayWhenReady(false);
    }

    /**
     * Resets the player, then prepares the same source again with playWhenReady false, so it ends
     * up loaded and paused rather than empty; mediaSource is kept, unlike in stopPlayer.
     */
    public void stop() {
        if (player != null) {
            player.stop(true);
            player.setPlayWhenReady(false);

            if (mediaSource != null)
                player.prepare(mediaSource);
            stopProgressTimer();
        }
    }

    /**
     * seeks to a position specified in milliseconds.
     *
     * @param millis position
     */
    public void seek(long millis) {
        // Keeps the current play or pause state across the seek.
        seek(millis, isPlaying());
    }

    /**
     * seeks to a position specified in milliseconds.
     *
     * @param millis position
     * @param play   after seeking
     */
    public void seek(long millis, boolean play) {
        // Seeks are ignored while idle or after an error; otherwise playWhenReady is set from
        // play, so a seek can also start or pause playback.
        if (player != null && player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackError() == null) {
            player.seekTo(millis);
            if (play) {
                player.setPlayWhenReady(true);
            } else
                player.setPlayWhenReady(false);
        }
    }

    /**
     * Sets the audio volume, with 0 being silence and 1 being unity gain.
     *
     * @param volume The volume to set
     */
    public void setVolume(@FloatRange(from = 0, to = 1) float volume) {
        if (player != null)
            player.setVolume(volume);
    }

    /**
     * Listeners are removed before release so no further events reach this object; clearing the
     * handler's queue drops notifications already posted, and the null handler stops the timer
     * task from posting more.
     */
    public void release() {
        surfaceSizePending = false;
        stopPlayer(true);
        if (player != null) {
            player.removeVideoListener(videoSizeListener);
            player.removeListener(playerEventListener);
            player.release();
            player = null;
        }

        if (progressTimer != null)
            stopProgressTimer();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    private void initPlayer(Context context) {
        // A new handler is created on each init, so notifications flow again after a release and
        // rebuild.
        handler = new Handler(Looper.getMainLooper());
        // The third buffer value comes from PlayerParams.getBufferToPlayback, 2500 ms when params
        // is null; the other three are fixed.
        loadControl = new BTLoadControl.Builder()
                .setBufferDurationsMs(15000, 50000, params == null ? 2500 : params.getBufferToPlayback(), 5000)
                .createDefaultLoadControl();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context))
                .setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        player.addListener(playerEventListener);
        player.addVideoListener(videoSizeListener);
    }

    /**
     * Builds the source for videoUri over an HTTP data source with the BTPlayer user agent, then
     * wraps it for looping when params ask: a positive loop count repeats that many times,
     * otherwise it loops without end.
     */
    private void prepareSource() {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                new DefaultHttpDataSourceFactory(userAgent));
        mediaSource = buildMediaSource(videoUri, dataSourceFactory);

        if (mediaSource != null && params.isLoop()) {
            int loopCount = params.getLoopCount();
            if (loopCount > 0)
                mediaSource = new LoopingMediaSource(mediaSource, loopCount);
            else
                mediaSource = new LoopingMediaSource(mediaSource);
        }
    }

    private MediaSource buildMediaSource(Uri uri, DataSource.Factory mediaDataSourceFactory) {
        // The type is inferred from the Uri, e.g. a .m3u8 path gives HLS and .mpd gives DASH; an
        // unrecognised type is logged and falls back to a progressive source, as TYPE_OTHER does.
        int type = Util.inferContentType(uri, null);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            default: {
                Log.e("BTVideoPlayer", "buildMediaSource: Unsupported type: " + type);
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            }
        }
    }

    /**
     * A view already held, from a setter or an earlier init, is reattached, which matters when
     * onResume rebuilds the player; otherwise params supply one, and a SurfaceView takes priority
     * over a TextureView.
     */
    private void attachVideoView() {
        if (videoView != null) {
            if (videoView instanceof SurfaceView)
                player.setVideoSurfaceView((SurfaceView) videoView);
            else if (videoView instanceof TextureView)
                player.setVideoTextureView((TextureView) videoView);
        } else {
            if (params.getSurfaceView() != null) {
                player.setVideoSurfaceView(params.getSurfaceView());
                videoView = params.getSurfaceView();
            } else if (params.getTextureView() != null) {
                TextureView textureView = params.getTextureView();
                player.setVideoTextureView(textureView);
                videoView = textureView;
            }
        }

        if (loadControl != null)
            loadControl.setAllowBufferLoading(true);
    }

    /**
     * Nulls mediaSource whatever reset is, so a new source must be built before the player is
     * prepared again.
     */
    private void stopPlayer(boolean reset) {
        if (player != null)
            player.stop(reset);
        mediaSource = null;
    }

    /**
     * Rotates the texture about the view's centre. For quarter turns it also scales x by
     * viewWidth/viewHeight and y by the inverse, so the turned frame maps back onto the view's
     * sides; a 1080x1920 view gives scale 1.78, x by 0.56 and y by 1.78.
     */
    private void rotateTextureView() {
        int viewWidth = videoView.getWidth();
        int viewHeight = videoView.getHeight();
        float px = viewWidth / 2.0f;
        float py = viewHeight / 2.0f;
        Matrix matrix = new Matrix();
        matrix.postRotate(videoRotation, px, py);
        if (videoRotation == 90 || videoRotation == 270) {
            float scale = (float) viewHeight / viewWidth;
            matrix.postScale(1 / scale, scale, px, py);
        }
        ((TextureView) videoView).setTransform(matrix);
    }

    /**
     * Letterboxes by shrinking one side of the layout params to the video ratio. A 1920x1080 video
     * (1.78) in a 1080x1080 view keeps width 1080 and sets height to 1080/1.78 = 607; equal ratios
     * leave the layout unchanged, and a zero height skips the resize.
     */
    private void adjustViewToRatio() {
        if (videoView != null) {
            int viewWidth = videoView.getWidth();
            int viewHeight = videoView.getHeight();

            if (viewHeight == 0 || videoHeight == 0)
                return;

            float videoScale = 1.0f * videoWidth / videoHeight;
            float viewScale = 1.0f * viewWidth / viewHeight;
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            if (videoScale > viewScale) {
                params.width = viewWidth;
                params.height = (int) (viewWidth / videoScale);
                videoView.setLayoutParams(params);
            } else if (videoScale < viewScale) {
                params.height = viewHeight;
                params.width = (int) (viewHeight * videoScale);
                videoView.setLayoutParams(params);
            }
        }
    }

    /**
     * At most one timer runs. It fires at once and then every 150 ms on the Timer's own thread, so
     * each tick only posts a ProgressUpdater to the main handler; the handler is read into a local
     * so that release nulling the field cannot change it between the check and the post.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Handler handler = BTVideoPlayer.this.handler;
                    if (handler != null)
                        handler.post(new ProgressUpdater());
                }
            }, 0, 150);
        }
    }

    /**
     * Cancelling and nulling the timer lets startProgressTimer create a fresh one on the next
     * play.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Called directly rather than posted, because its boolean result decides whether the rotation
     * reapply is armed.
     */
    private boolean notifyVideoSizeChanged(final int videoWidth, final int videoHeight, final int rotation) {
        return statusCallback != null && statusCallback.onVideoSizeChanged(videoWidth, videoHeight, rotation);
    }

    /**
     * Also direct: it runs inside ProgressUpdater, which is already on the main handler's thread,
     * and from the ended-state handling.
     */
    private void notifyProgress(long position, long duration) {
        if (statusCallback != null)
            statusCallback.onProgress(position, duration);
    }

    /**
     * This and each notify method below post to the main handler so the callback runs on the UI
     * thread, and do nothing when no callback is set or release has cleared the handler.
     */
    private void notifyBufferProgress(final long bufferedPosition, final long duration, final int percent) {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onBufferProgress(bufferedPosition, duration, percent);
                }
            });
    }

    private void notifyReady() {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onReady();
                }
            });
    }

    private void notifyPlay() {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onPlay();
                }
            });
    }

    private void notifyPause() {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onPause();
                }
            });
    }

    private void notifyLoading() {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onLoading();
                }
            });
    }

    private void notifyStop() {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onStop();
                }
            });
    }

    private void notifyComplete(final boolean loop) {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onComplete(loop);
                }
            });
    }

    private void notifyError(final Exception ex) {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onError(ex);
                }
            });
    }

    private void notifySeekDone() {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onSeekDone();
                }
            });
    }

    private void notifyFirstFrame() {
        if (handler != null && statusCallback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onFirstFrameRender();
                }
            });
    }

    // Internal classes.
    class ProgressUpdater implements Runnable {
        /**
         * Polled on each timer tick: reports position and duration, then the content buffered
         * position with ExoPlayer's buffered percentage.
         */
        @Override
        public void run() {
            if (player != null) {
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                notifyProgress(position, duration);

                int bufferedPercentage = player.getBufferedPercentage();
                long bufferedPosition = player.getContentBufferedPosition();
                notifyBufferProgress(bufferedPosition, duration, bufferedPercentage);
            }
        }
    }
}
