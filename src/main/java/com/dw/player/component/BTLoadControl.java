package com.dw.player.component;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

/**
 * The player's LoadControl: ExoPlayer's DefaultLoadControl, to which every call is delegated, with
 * a switch that can hold back further buffering (setAllowBufferLoading). Built by its Builder,
 * which takes the same buffer parameters as DefaultLoadControl.Builder.
 * <p>
 * Holding back loading while the player is buffering with little data makes ExoPlayer 2.14 fail
 * playback ("Playback stuck buffering and not loading"), so the switch is meant for a player that
 * is ready or paused.
 */
public class BTLoadControl implements LoadControl {
    /**
     * The delegate owns the allocator and all buffer thresholds; this class only adds the switch.
     */
    private final DefaultLoadControl delegate;
    // Read on the playback thread, written on the main thread.
    private volatile boolean allowBufferLoading = true;

    /**
     * Instances come from Builder.
     */
    protected BTLoadControl(DefaultLoadControl delegate) {
        this.delegate = delegate;
    }

    /**
     * @param allow false stops the player from loading more media until it is set true again
     */
    public void setAllowBufferLoading(boolean allow) {
        // This takes effect at the player's next shouldContinueLoading poll; media already
        // buffered still plays.
        allowBufferLoading = allow;
    }

    public boolean isAllowBufferLoading() {
        return allowBufferLoading;
    }

    /**
     * Every lifecycle call is passed on, since the delegate resets its allocator and target size
     * on them.
     */
    @Override
    public void onPrepared() {
        delegate.onPrepared();
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        delegate.onTracksSelected(renderers, trackGroups, trackSelections);
    }

    @Override
    public void onStopped() {
        delegate.onStopped();
    }

    @Override
    public void onReleased() {
        delegate.onReleased();
    }

    @Override
    public Allocator getAllocator() {
        return delegate.getAllocator();
    }

    @Override
    public long getBackBufferDurationUs() {
        return delegate.getBackBufferDurationUs();
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return delegate.retainBackBufferFromKeyframe();
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        // The delegate is always asked, so that its own loading state stays current.
        boolean continueLoading = delegate.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
        // While the switch is off, loading stops whatever the delegate says.
        return allowBufferLoading && continueLoading;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // The switch does not affect when playback starts; that depends only on the delegate's
        // thresholds.
        return delegate.shouldStartPlayback(bufferedDurationUs, playbackSpeed, rebuffering, targetLiveOffsetUs);
    }

    /**
     * Builds a BTLoadControl; unset values are DefaultLoadControl's defaults.
     */
    public static final class Builder {
        /**
         * One DefaultLoadControl.Builder per Builder; it can build only once.
         */
        private final DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();

        public Builder setAllocator(DefaultAllocator allocator) {
            builder.setAllocator(allocator);
            return this;
        }

        /**
         * @param minBufferMs                      the least media kept buffered, in ms
         * @param maxBufferMs                      the most media buffered, in ms
         * @param bufferForPlaybackMs              media buffered before playback starts or resumes
         *                                         after a seek, in ms
         * @param bufferForPlaybackAfterRebufferMs media buffered before playback resumes after a
         *                                         rebuffer, in ms
         */
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            // ExoPlayer requires maxBufferMs >= minBufferMs >= both playback values >= 0, e.g.
            // 50000, 15000, 2500, 5000; otherwise it throws.
            builder.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
            return this;
        }

        public Builder setTargetBufferBytes(int targetBufferBytes) {
            builder.setTargetBufferBytes(targetBufferBytes);
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritizeTimeOverSizeThresholds) {
            builder.setPrioritizeTimeOverSizeThresholds(prioritizeTimeOverSizeThresholds);
            return this;
        }

        /**
         * The back buffer is how much media, in ms, is kept behind the playback position.
         */
        public Builder setBackBuffer(int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
            builder.setBackBuffer(backBufferDurationMs, retainBackBufferFromKeyframe);
            return this;
        }

        /**
         * Builds the load control. Call it once per Builder.
         */
        public BTLoadControl createDefaultLoadControl() {
            // A second call fails, because DefaultLoadControl.Builder allows a single build.
            return new BTLoadControl(builder.build());
        }

        public BTLoadControl build() {
            // This is the same as createDefaultLoadControl, with the same once-only rule.
            return createDefaultLoadControl();
        }
    }
}
