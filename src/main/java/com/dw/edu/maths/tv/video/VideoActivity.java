/*
 * Plays one course video full screen on a TV and drives it from remote-control keys. It builds a
 * player proxy, backed by ExoPlayer or by a native VideoView depending on an intent extra, and
 * registers one status callback with it. That callback moves every view update onto the UI thread,
 * updating the spinner, seek bar, time labels and error panel, and it forwards start, pause,
 * progress and completion to ParentInteractExtra. The playback position is stored per lesson,
 * course and section on stop and on error, and read back to resume. The error panel's retry asks
 * for a signed URL, and the "/auc/geturl" reply rebuilds videoUrl and restarts playback, while
 * ControlHandler fades the title and control bars in and out.
 */
package com.dw.edu.maths.tv.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dw.btime.module.qbb_fun.utils.ToastUtils;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.ScreenUtils;
import com.dw.edu.maths.dto.auc.AucRes;
import com.dw.edu.maths.dto.course.tv.CourseStudyItemTV;
import com.dw.edu.maths.tv.R;
import com.dw.edu.maths.tv.base.BaseActivity;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.util.BTNetWorkUtils;
import com.dw.edu.maths.tv.util.BTViewUtils;
import com.dw.edu.maths.tv.util.CommonUI;
import com.dw.edu.maths.tv.util.PwdMaker;
import com.dw.edu.maths.tv.util.RSAEncrypt;
import com.dw.edu.maths.tv.video.extra.ParentInteractExtra;
import com.dw.player.PlayerParams;
import com.dw.player.impl.SimpleOnPlayStatusCallback;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VideoActivity extends BaseActivity {
    private TextureView textureView;
    private FrameLayout specialViewContainer;
    private FrameLayout titleBar;
    private View controlBar;
    private Uri videoUri;
    private String videoUrl;
    private AspectRatioFrameLayout aspectLayout;
    private String title;
    private TextView titleView;
    private View errorView;
    private TextView errorText;
    private View replayView;
    private TextView forwardPosView;
    private TextView currentPosText;
    private TextView totalDurationText;
    private SeekBar seekBar;
    private View loadingView;
    private View surfaceMask;
    private View pauseLayout;
    private VideoView videoView;

    /**
     * Together with mCourseId and mSectionId this keys the stored resume position; all three stay
     * -1 when the intent carries no course item or the item's id is null.
     */
    public long mLessonId = -1L;
    public long mCourseId = -1L;
    public long mSectionId = -1L;

    private VideoPlayerProxy playerProxy;

    private TextView continueTipsView;

    private ControlHandler handler;

    private final long controlHideDelay = 5000L;
    /**
     * True while the seek bar is being dragged by touch; while it is set, progress and buffer
     * callbacks leave the bar alone.
     */
    private boolean seekDragging;
    /**
     * Milliseconds gathered from DPAD left/right key-downs, 5000 per press including auto-repeats,
     * and applied to the player only when the key is released.
     */
    private long seekOffset = 0;
    /**
     * True between showSeekPreview and applySeekOffset, so player progress reports cannot pull the
     * bar back from the previewed spot.
     */
    private boolean seeking = false;

    /**
     * Request id of the pending signed-URL request, with 0 meaning none; retryAuc sends nothing
     * while it is nonzero, and the receiver drops replies whose id differs.
     */
    private int aucRequestId;
    /**
     * Set on completion and cleared when playback starts; while set, arrow keys do not seek and
     * onStop stores 0 as the resume position.
     */
    private boolean finished;
    /**
     * Makes the resume tip appear only on the first rendered frame, not after later seeks or
     * re-renders.
     */
    private boolean firstPlayPending = true;
    private int retryCount = 0;
    /**
     * Set just before restarting with the native player, so onStop of the closing instance writes
     * no position at all.
     */
    private boolean switchingToNative = false;
    // 1 = ExoPlayer, 2 = native VideoView
    private int playerType = 1;
    public static final String VIDEO_PLAYER_TYPE = "video_player_type";

    /**
     * Time of the previous back press; a second press within 2000 ms closes the screen.
     */
    private long lastBackTime = 0;

    private ParentInteractExtra parentExtra;

    /**
     * Last position in ms, from progress reports or a committed seek; reset to 0 on completion.
     */
    private long currentPosition;
    /**
     * Total length in ms from the latest progress report; while it is 0, showSeekPreview does
     * nothing.
     */
    private long duration;
    /**
     * Player events may arrive off the UI thread, so every view change below is wrapped in
     * runOnUiThread.
     */
    private SimpleOnPlayStatusCallback playStatusCallback = new SimpleOnPlayStatusCallback() {
        @Override
        public void onFirstFrameRender() {
            super.onFirstFrameRender();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (firstPlayPending) {
                        firstPlayPending = false;
                        long lastPos = getSavedPosition();
                        showLastPosTips(lastPos);
                    }
                    surfaceMask.setVisibility(View.GONE);
                }

            });
        }

        @Override
        public void onLoading() {
            super.onLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BTViewUtils.setViewGone(errorView);
                    showLoading();
                }
            });
        }

        @Override
        public void onError(Exception e) {
            // An ExoPlaybackException caused by an IllegalStateException while on ExoPlayer
            // restarts the screen with the native player and returns before any position is stored
            // or the error panel appears. Native errors show a toast by type, and other errors go
            // to the default handler. In every other case the position is stored, so a later retry
            // resumes there, and the error panel is shown.
            if (e instanceof ExoPlaybackException) {
                Throwable cause = e.getCause();
                if (cause instanceof IllegalStateException) {
                    if (playerType == 1) {
                        fallbackToNativePlayer();
                        return;
                    }
                }
            } else if (e instanceof NativeVideoPlayer.NativeVideoException) {
                NativeVideoPlayer.NativeVideoException nativeVideoException = (NativeVideoPlayer.NativeVideoException) e;
                switch (nativeVideoException.errorType) {
                    case NativeVideoPlayer.NativeVideoException.UNKNOW_ERROR:
                        ToastUtils.show(getApplicationContext(), R.string.video_play_un_know_error);
                        break;
                    case NativeVideoPlayer.NativeVideoException.MEDIA_ERROR_IO:
                        ToastUtils.show(getApplicationContext(), R.string.video_play_io_error);
                        break;
                    case NativeVideoPlayer.NativeVideoException.MEDIA_ERROR_SERVER_DIED:

                        break;
                }
            } else {
                super.onError(e);
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(videoUrl, e.getMessage());
            BTEngine.singleton().getSpMgr().getCourseSp().recordLastPos(mLessonId, mCourseId, mSectionId, currentPosition);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showPlaybackError();
                }
            });
            // MSG_HIDE_CONTROL fades out only the control bar and shows the title bar.
            if (autoHideEnabled && (handler != null)) {
                handler.sendEmptyMessage(ControlHandler.MSG_HIDE_CONTROL);
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    onPlaybackStarted();
                }
            });

            // Three seconds after play starts, MSG_AUTO_HIDE fades out both bars unless a later
            // showTopAndBottomBar call cancels it.
            if (autoHideEnabled && (handler != null)) {
                handler.sendEmptyMessageDelayed(ControlHandler.MSG_AUTO_HIDE, 3000L);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPlaybackPaused();
                    if (autoHideEnabled && (handler != null)) {
                        handler.sendEmptyMessage(ControlHandler.MSG_SHOW_CONTROL);
                    }
                }
            });

        }

        @Override
        public void onProgress(final long position, final long duration) {
            super.onProgress(position, duration);
            // Skipping here keeps a drag or key preview from being overwritten by the real
            // position.
            if (seekDragging || seeking) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPlaybackProgress(position, duration);
                }
            });
        }

        @Override
        public void onBufferProgress(final long bufferPosition, final long bufferDuration, int bufferTime) {
            super.onBufferProgress(bufferPosition, bufferDuration, bufferTime);
            if (seekDragging) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Buffer progress uses the same 0..1000 scale as the main progress; for
                    // example, 30000 of 120000 ms gives 250.
                    int bufferProgress = (int) (1000 * bufferPosition / bufferDuration);
                    seekBar.setSecondaryProgress(bufferProgress);
                }
            });
        }

        @Override
        public boolean onVideoSizeChanged(final int width, final int height, int unAppliedRotationDegrees) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aspectLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    // Ratio of width to height; for example, 1920x1080 gives about 1.778, and the
                    // layout fits the video inside that shape.
                    aspectLayout.setAspectRatio((1.0f * width) / height);
                }
            });

            return true;
        }

        @Override
        public void onComplete(boolean completed) {
            super.onComplete(completed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (autoHideEnabled && (handler != null)) {
                        handler.sendEmptyMessage(ControlHandler.MSG_SHOW_CONTROL);
                    }
                    onPlaybackCompleted();
                }
            });
        }
    };

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        // Handles the reply to retryAuc's signed-URL request.
        registerMessageReceiver("/auc/geturl", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestID = msg.getData().getInt("requestId", 0);
                // Replies with id 0 or an id other than the pending one are stale and ignored;
                // clearing the id afterwards lets the next retry send a new request.
                if (requestID == 0 || requestID != aucRequestId) {
                    return;
                }
                aucRequestId = 0;
                if (isMessageOK(msg)) {
                    AucRes res = (AucRes) msg.obj;
                    if (res == null) {
                        return;
                    }
                    long uid = BTEngine.singleton().getUserMgr().getUID();
                    // If PwdMaker.decode yields an empty string, the raw URL is used. Everything
                    // from the last '?' on is then cut, so "a/b.mp4?x=1" becomes "a/b.mp4" before
                    // sign and token are added.
                    String url = PwdMaker.decode(res.getUrl());
                    if (TextUtils.isEmpty(url)) {
                        url = res.getUrl();
                    }
                    if (!TextUtils.isEmpty(url) && (-1 != url.lastIndexOf("?"))) {
                        url = url.substring(0, url.lastIndexOf("?"));
                    }
                    String key = res.getKey();
                    String token = res.getToken();
                    try {
                        // The sign is RSAEncrypt.encrypt of "uid_token" with the reply's key; if
                        // that or a later step throws, the exception is only printed and playback
                        // is not restarted.
                        String sign = RSAEncrypt.encrypt(uid + "_" + token, key);
                        videoUrl = url + "?sign=" + sign + "&token=" + token;
                        // Seeks to the position stored by onError or onStop, then toggles playback
                        // on the new URL.
                        long lastPos = BTEngine.singleton().getSpMgr().getCourseSp().getLastPos(mLessonId, mCourseId, mSectionId);

                        playerProxy.setVideoUrl(videoUrl);
                        playerProxy.seek(lastPos, true);
                        playOrPause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a failed reply the error panel and bars are shown, plus the server's
                    // error text when there is one.
                    hideLoading();
                    errorView.setVisibility(View.VISIBLE);
                    if (autoHideEnabled && handler != null) {
                        handler.sendEmptyMessage(ControlHandler.MSG_SHOW_CONTROL);
                    }
                    if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                        CommonUI.showError(VideoActivity.this, getErrorInfo(msg));
                    }
                }
            }
        });
    }

    /**
     * Gates every bar show or hide message posted from the player callbacks and the URL reply.
     */
    private boolean autoHideEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: parseIntent writes into titleView, so views come first, and initPlayer
        // needs the videoUri and videoUrl that parseIntent sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        handler = new ControlHandler(this);
        initViews();
        parseIntent();
        initPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerProxy != null) {
            playerProxy.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerProxy != null) {
            playerProxy.onStop();
        }
        // Stores the position only when playback has not finished and has passed 1 s; otherwise it
        // stores 0 so the next open starts from the beginning, for example at 800 ms or after
        // completion. During the switch to the native player nothing is written.
        if (!finished && currentPosition > 1000L && !switchingToNative) {
            BTEngine.singleton().getSpMgr().getCourseSp().recordLastPos(mLessonId, mCourseId,mSectionId,currentPosition);
        } else {
            if (!switchingToNative) {
                BTEngine.singleton().getSpMgr().getCourseSp().recordLastPos(mLessonId, mCourseId,mSectionId,0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // After the player is released, handler is set to null; the callbacks check for null, so
        // late player events post no bar messages. Errors from unregistering the receiver are
        // ignored.
        super.onDestroy();
        if (playerProxy != null) {
            playerProxy.release();
        }
        if (handler != null) {
            handler.removeMessages(ControlHandler.MSG_AUTO_HIDE);
            handler = null;
        }
        if (barAnimating) {
            titleBar.clearAnimation();
            controlBar.clearAnimation();
        }
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (Exception e) {
            }
            networkReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            {
                // The pause overlay is shown when playback is about to be paused and hidden when
                // it is about to resume, because playOrPause toggles the state afterwards.
                if(playerProxy.isPlaying()){
                    BTViewUtils.setViewVisible(pauseLayout);
                }else{
                    BTViewUtils.setViewGone(pauseLayout);
                }
                playOrPause();
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // Each key-down, repeats included, moves the preview 5 s back; holding the key for
                // four events from 60000 ms previews 40000 ms. When a special view is up or
                // playback has finished, the key goes to the default handling.
                if (!isSpecialViewShowing() && !finished) {
                    BTViewUtils.setViewGone(pauseLayout);
                    seekOffset -= 5000;
                    showSeekPreview(seekOffset + currentPosition);
                    return true;
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Same as the left key but 5 s forward; the offset is committed on key-up.
                if (!isSpecialViewShowing() && !finished) {
                    seekOffset += 5000;
                    BTViewUtils.setViewGone(pauseLayout);
                    showSeekPreview(seekOffset + currentPosition);
                    return true;
                }
            }
            break;
            case KeyEvent.KEYCODE_BACK: {
                // The first back press shows a toast and records the time, and a second one within
                // 2000 ms closes the screen; returning true keeps the default back handling from
                // closing it on the first press.
                long current = System.currentTimeMillis();
                if (current - lastBackTime < 2000) {
                    finish();
                } else {
                    lastBackTime = current;
                    ToastUtils.show(this, R.string.exit_app);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing left or right commits the gathered offset, unless a special view is showing.
        if (!isSpecialViewShowing()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    applySeekOffset();
                }
                return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    applySeekOffset();
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Clamps the preview to 0..duration, shows both bars, cancels a pending auto-hide and moves
     * the bar on a 0..1000 scale; for example, 90000 of 180000 ms gives 500. setProgress then
     * fires onProgressChanged, which places and fills the position label.
     */
    private void showSeekPreview(long position) {
        if (duration <= 0) {
            return;
        }
        seeking = true;
        if (position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        BTViewUtils.setViewVisible(titleBar);
        BTViewUtils.setViewVisible(controlBar);
        handler.removeMessages(ControlHandler.MSG_AUTO_HIDE);
        int progress = (int) (1000 * position / duration);
        BTViewUtils.setViewVisible(forwardPosView);
        seekBar.setProgress(progress);
    }

    /**
     * Clamps the target to 100..duration-1000 ms; with a 180000 ms video, 179500 becomes 179000
     * and -3000 becomes 100. Clearing seeking first lets progress reports update the bar again.
     */
    private void applySeekOffset() {
        seeking = false;
        BTViewUtils.setViewInVisible(forwardPosView);
        if (finished) {
            seekOffset = 0;
            return;
        }
        long newPos = currentPosition + seekOffset;
        if (newPos > duration - 1000) {
            newPos = duration - 1000;
        } else if (newPos < 100) {
            newPos = 100;
        }
        currentPosition = newPos;
        playerProxy.seek(currentPosition, true);
        seekOffset = 0;
    }

    /**
     * Turns a 0..1000 progress back into ms for the label and centres the label over the thumb;
     * for example, progress 500 on an 800 px bar with a 60 px label gives 400 - 30 + 6dp.
     */
    private void updateSeekPreviewPos(int progress) {

        if (BTViewUtils.isViewVisible(forwardPosView)) {
            if (duration > 0) {
                long position = progress * duration / 1000;
                String durationTxt = formatTime(position);
                forwardPosView.setText(durationTxt);
            }
            float pos = progress * seekBar.getWidth() / 1000f;
            float transX = pos - (forwardPosView.getMeasuredWidth() / 2f) + ScreenUtils.dp2px(VideoActivity.this, 6);
            forwardPosView.setTranslationX(transX);
        }

    }

    /**
     * Gives mm:ss with minutes not capped at 60; for example, 3725000 ms becomes "62:05".
     */
    private String formatTime(long position) {
        long s = position / 1000;
        int minute = (int) (s / 60);
        int second = (int) (s % 60);
        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        String secondStr = second < 10 ? "0" + second : second + "";
        return minuteStr + ":" + secondStr;
    }

    private void initViews() {
        specialViewContainer = findViewById(R.id.layout_special_view_container);
        titleBar = findViewById(R.id.layout_video_title_bar);
        controlBar = findViewById(R.id.layout_video_control_bar);
        BTViewUtils.setViewVisible(controlBar);
        titleView = findViewById(R.id.tv_video_back);
        continueTipsView = findViewById(R.id.continue_tips);
        textureView = findViewById(R.id.texture_view);
        videoView = findViewById(R.id.video_view);
        aspectLayout = findViewById(R.id.surface_container);
        errorView = findViewById(R.id.layout_video_error);
        // The error panel consumes touches so they do not reach the views beneath it.
        BTViewUtils.setOnTouchListenerReturnTrue(errorView);
        errorText = findViewById(R.id.tv_video_error);
        replayView = findViewById(R.id.tv_video_error_replay);
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryAuc();
            }
        });
        currentPosText = findViewById(R.id.tv_video_current_position);
        seekBar = findViewById(R.id.sb_video_progress);
        // The seek bar cannot take focus, so it never handles DPAD keys itself; seeking is done by
        // the activity's key handlers.
        seekBar.setFocusable(false);
        forwardPosView = findViewById(R.id.forward_pos);
        totalDurationText = findViewById(R.id.tv_video_total_duration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSeekPreviewPos(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekDragging = false;
            }
        });
        loadingView = findViewById(R.id.img_loading);
        surfaceMask = findViewById(R.id.img_surface_mask);
        pauseLayout = findViewById(R.id.video_pause_layout);
        // The spinner runs from startup until the first frame, playback start or an error hides
        // it.
        showLoading();
    }

    private void showLoading() {
        // Clearing first restarts the spin from 0 degrees; each turn takes 1500 ms and repeats
        // endlessly.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.VISIBLE);
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1500);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setFillEnabled(true);
        rotateAnim.setFillAfter(true);
        loadingView.startAnimation(rotateAnim);
    }

    private boolean isSpecialViewShowing() {
        // While ParentInteractExtra shows its own view, arrow keys go to the default handling
        // instead of seeking.
        return parentExtra != null && parentExtra.isSpecialViewShow();
    }

    private void onPlaybackStarted() {
        finished = false;
        BTViewUtils.setViewGone(errorView);
        BTViewUtils.setViewGone(loadingView);
        if (parentExtra != null) {
            parentExtra.onVideoStart();
        }
    }

    private void onPlaybackPaused() {
        if (parentExtra != null) {
            parentExtra.onVideoPause();
        }
    }

    private void onPlaybackCompleted() {
        // currentPosition is reset and finished is set, so onStop stores 0 and the next open
        // starts from the beginning.
        finished = true;
        currentPosition = 0;
        showTopAndBottomBar(true);
        if (parentExtra != null) {
            parentExtra.onVideoComplete();
        }
    }

    private void onPlaybackProgress(final long position, final long duration) {
        updateProgressViews(position, duration);
        if (parentExtra != null) {
            parentExtra.onVideoProgressUpdate(position, duration);
        }
    }

    /**
     * Updates the bar on a 0..1000 scale and the current-time label, with the position floored to
     * whole seconds (61500 ms shows "01:01"). It also refreshes currentPosition, and redraws the
     * total label only when the total changes.
     */
    private void updateProgressViews(long currentPos, long totalDuration) {

        if (totalDuration > 0) {
            int progress = (int) (1000 * currentPos / totalDuration);
            seekBar.setProgress(progress);
        }

        long seconds = currentPos / 1000;
        int currentMinutes = (int) (seconds / 60);
        int currentSeconds = (int) (seconds % 60);
        String currentMinuteStr = "00";
        if (currentMinutes != 0) {
            currentMinuteStr = currentMinutes < 10 ? "0" + currentMinutes : "" + currentMinutes;
        }
        String currentSecondsStr = "00";
        if (currentSeconds != 0) {
            currentSecondsStr = currentSeconds < 10 ? "0" + currentSeconds : "" + currentSeconds;
        }
        currentPosText.setText(currentMinuteStr + ":" + currentSecondsStr);
        currentPosition = currentPos;

        if (totalDuration != duration) {
            duration = totalDuration;
            // Rounded up to whole seconds, for example 61500 ms shows "01:02" and 59500 ms "01:00".
            long totalSeconds = (duration + 999) / 1000;
            int minutes = (int) (totalSeconds / 60);
            int secondsPart = (int) (totalSeconds % 60);
            String minutesStr = "00";
            if (minutes != 0) {
                minutesStr = minutes < 10 ? "0" + minutes : "" + minutes;
            }
            String secondsPartStr = "00";
            if (secondsPart != 0) {
                secondsPartStr = secondsPart < 10 ? "0" + secondsPart : "" + secondsPart;
            }
            totalDurationText.setText(minutesStr + ":" + secondsPartStr);
        }
    }

    private void showPlaybackError() {
        BTViewUtils.setViewVisible(errorView);
        replayView.requestFocus();
        BTViewUtils.setViewGone(loadingView);
        // The message depends on whether the network is up when the error is shown.
        if (!BTNetWorkUtils.networkIsAvailable(this)) {
            errorText.setText(R.string.str_net_error_content);
        } else {
            errorText.setText(R.string.err_video_file);
        }
    }

    private void showLastPosTips(long lastPos) {
        // A stored value of 0 means there is no position to resume, so no tip is shown.
        if (lastPos == 0) {
            return;
        }
        long position = lastPos / 1000;
        int minute = (int) (position / 60);
        int second = (int) (position % 60);
        // Minutes are not zero-padded but seconds are; for example, 125000 ms shows "2" and "05".
        String minuteStr = minute <= 0 ? "0" : minute + "";
        String secondStr = (second == 0) ? "00" : (second < 10 ? ("0" + second) : (second + ""));
        continueTipsView.setText(getString(R.string.last_video_play_postion, minuteStr, secondStr));
        BTViewUtils.setViewVisible(continueTipsView);
        if (playerProxy != null) {
            playerProxy.seek(lastPos, true);
        }
        // The tip fades out with the long dismiss animation and is then set to GONE.
        animateHideView(continueTipsView, R.anim.alpha_dismiss_long);
    }

    private void initPlayer() {
        // videoUri is null when the intent had no URL, because Uri.parse throws on null; the
        // exception was only printed and the error panel is shown instead of a player.
        if (videoUri == null) {
            showPlaybackError();
            return;
        }
        // A missing extra defaults to 1, which selects ExoPlayer; any other value selects the
        // native VideoView.
        playerType = getIntent().getIntExtra(VIDEO_PLAYER_TYPE, 1);
        if (playerType == 1) {
            initExoPlayer();
        } else {
            initNativePlayer();
        }
    }

    private void initNativePlayer() {
        // The native player draws into the VideoView, so the TextureView used by ExoPlayer is
        // hidden.
        BTViewUtils.setViewVisible(videoView);
        BTViewUtils.setViewInVisible(textureView);
        playerProxy = new NativeVideoPlayer(videoView);
        playerProxy.setOnPlayStatusCallback(playStatusCallback);
        playerProxy.setVideoUrl(videoUrl);
        playerProxy.start();
    }

    private void initExoPlayer() {
        PlayerParams playerParams = new PlayerParams();
        playerParams.setTextureView(textureView);
        playerParams.setBufferToPlayback(1000);
        playerProxy = new EXOVideoPlayer(this, playerParams);
        playerProxy.setVideoUrl(videoUrl);
        playerProxy.setOnPlayStatusCallback(playStatusCallback);
        playerProxy.start();
    }


    private void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            CourseStudyItemTV item = (CourseStudyItemTV) intent.getSerializableExtra("extra_course_info");
            if (item != null) {
                title = item.getTitle();
                titleView.setText(title);
                // Null ids become -1, so those items share one stored position per combination of
                // ids.
                mLessonId = item.getLessonId() == null ? -1 : item.getLessonId();
                mCourseId = item.getCourseId() == null ? -1 : item.getCourseId();
                mSectionId = item.getSectionId() == null ? -1 : item.getSectionId();
                parentExtra = new ParentInteractExtra(this, item);
            }
            videoUrl = intent.getStringExtra("extra_url");
            // A missing "extra_url" makes Uri.parse throw; the exception is printed and videoUri
            // stays null.
            try {
                videoUri = Uri.parse(videoUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private long getSavedPosition() {
        return BTEngine.singleton().getSpMgr().getCourseSp().getLastPos(mLessonId, mCourseId, mSectionId);
    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; a message that arrives
     * after the activity is gone does nothing.
     */
    static class ControlHandler extends Handler {
        private WeakReference<VideoActivity> activityRef;
        public static final int MSG_AUTO_HIDE = 1;
        public static final int MSG_SHOW_CONTROL = 2;
        public static final int MSG_HIDE_CONTROL = 3;

        ControlHandler(VideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_AUTO_HIDE:
                    activity.hideControlsDelayed();
                    break;
                case MSG_SHOW_CONTROL:
                    activity.showTopAndBottomBar(true);
                    break;
                case MSG_HIDE_CONTROL:
                    activity.hideBottomView();
                    activity.showTopView(true);
                    break;
            }
        }
    }

    private BroadcastReceiver networkReceiver;

    /**
     * Fades out both the title bar and the control bar.
     */
    private void hideControlsDelayed() {
        hideTopView();
        hideBottomView();
    }

    public void hideTopView() {
        hideView(titleBar);
    }

    public void hideBottomView() {
        hideView(controlBar);
    }

    private void hideView(final View view) {
        animateHideView(view, Integer.MIN_VALUE);
    }

    private boolean barAnimating;

    /**
     * Integer.MIN_VALUE stands for the default alpha_dismiss animation. The animation only runs on
     * a visible view, which is set to GONE when it ends; barAnimating lets onDestroy clear a
     * running animation.
     */
    private void animateHideView(final View view, int anim) {
        if (anim == Integer.MIN_VALUE) {
            anim = R.anim.alpha_dismiss;
        }
        Animation.AnimationListener AnimationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                barAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                barAnimating = false;
                BTViewUtils.setViewGone(view);
            }
        };
        Animation alphaAnim = AnimationUtils.loadAnimation(this, anim);
        alphaAnim.setAnimationListener(AnimationListener);
        if (BTViewUtils.isViewVisible(view)) {
            view.startAnimation(alphaAnim);
        }
    }

    private boolean areBarsVisible() {
        return BTViewUtils.isViewVisible(controlBar) && BTViewUtils.isViewVisible(titleBar);
    }

    /**
     * Sends a new signed-URL request only when none is pending. The PwdMaker-encoded videoUrl goes
     * to the request, and the "/auc/geturl" receiver handles the reply.
     */
    private void retryAuc() {
        if (aucRequestId == 0) {
            showLoading();
            aucRequestId = BTEngine.singleton().getCommonMgr().getAucUrl(PwdMaker.encode(videoUrl));
        }
    }

    // Restarts this screen with the native player when ExoPlayer fails
    private void fallbackToNativePlayer() {
        // The flag must be set before finish so that this instance's onStop leaves the stored
        // position alone; the new screen gets the same URL and course item with player type 2, and
        // no transition animation.
        switchingToNative = true;
        Intent intent = buildIntent(this, getIntent().getStringExtra("extra_url"), (CourseStudyItemTV) getIntent().getSerializableExtra("extra_course_info"), 2);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    public static Intent buildIntent(Context context, String url, CourseStudyItemTV item) {
        // Defaults to player type 1, which is ExoPlayer.
        return buildIntent(context, url, item, 1);
    }

    public static Intent buildIntent(Context context, String url, CourseStudyItemTV item, int playerType) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_course_info", item);
        intent.putExtra(VIDEO_PLAYER_TYPE, playerType);
        return intent;
    }

    public void seekVideoTo(long position, boolean instantApply) {
        if (playerProxy != null) {
            playerProxy.seek(position, instantApply);
        }
    }

    public void showSpecialView(View view) {
        if (view == null) {
            return;
        }
        // A view that already has a parent is not added again, since addView would reject it.
        if (view.getParent() == null) {
            specialViewContainer.addView(view);
        }
    }

    public void pause() {
        if (playerProxy != null) {
            playerProxy.pause();
        }
    }

    public void playOrPause() {
        if (playerProxy != null) {
            playerProxy.playOrPause();
        }
    }

    public void play() {
        if (playerProxy != null) {
            playerProxy.start();
        }
    }

    public void showControlBar() {
        BTViewUtils.setViewVisible(controlBar);
    }

    public void hideControlBar() {
        BTViewUtils.setViewGone(controlBar);
    }

    public void showTopView(boolean anim) {
        // Without animation the title bar is shown at once; with animation it fades in only if it
        // is hidden.
        if (!anim) {
            barAnimating = false;
            titleBar.clearAnimation();
            BTViewUtils.setViewVisible(titleBar);
            return;
        }
        titleBar.clearAnimation();
        Animation.AnimationListener AnimationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                barAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                barAnimating = false;
            }
        };
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_appear);
        alphaAnimation.setAnimationListener(AnimationListener);
        if (!BTViewUtils.isViewVisible(titleBar)) {
            BTViewUtils.setViewVisible(titleBar);
            titleBar.startAnimation(alphaAnimation);
        }
    }

    public void showTopAndBottomBar(boolean anim) {
        if (!anim) {
            barAnimating = false;
            titleBar.clearAnimation();
            controlBar.clearAnimation();
            BTViewUtils.setViewVisible(titleBar);
            BTViewUtils.setViewVisible(controlBar);
            return;
        }
        // When both bars are already visible, this only cancels a pending auto-hide, so they stay
        // up until another MSG_AUTO_HIDE is posted.
        if (areBarsVisible()) {
            if (handler != null) {
                handler.removeMessages(ControlHandler.MSG_AUTO_HIDE);
            }
            return;
        }
        titleBar.clearAnimation();
        controlBar.clearAnimation();
        Animation.AnimationListener AnimationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                barAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                barAnimating = false;
            }
        };
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_appear);
        alphaAnimation.setAnimationListener(AnimationListener);
        Animation alphaAnimation2 = AnimationUtils.loadAnimation(this, R.anim.alpha_appear);
        // Each bar fades in only if it was hidden, and only the title bar's animation updates
        // barAnimating.
        if (!BTViewUtils.isViewVisible(titleBar)) {
            BTViewUtils.setViewVisible(titleBar);
            titleBar.startAnimation(alphaAnimation);
        }

        if (!BTViewUtils.isViewVisible(controlBar)) {
            BTViewUtils.setViewVisible(controlBar);
            controlBar.startAnimation(alphaAnimation2);
        }
    }
}
