/*
 * Adds pause points to a parent-interaction course video. Each seek entry of the study item marks
 * an end second where playback pauses and an overlay offers to replay from the entry's start
 * second or to resume. Progress updates drive the check, and onVideoStart removes the overlay
 * again. On completion the lesson is reported to the course manager and a dialog that closes the
 * activity is shown. A pause fires only when an update's whole second exactly equals an end
 * second, so updates that jump over that second skip it.
 */
package com.dw.edu.maths.tv.video.extra;

import android.app.Dialog;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.dw.edu.maths.dto.course.api.CourseSectionVideoSeek;
import com.dw.edu.maths.dto.course.tv.CourseStudyItemTV;
import com.dw.edu.maths.tv.R;
import com.dw.edu.maths.tv.engine.BTEngine;
import com.dw.edu.maths.tv.util.BTViewUtils;
import com.dw.edu.maths.tv.video.VideoActivity;
import com.dw.edu.maths.tv.widget.BTDialogV2;

import java.util.List;

/**
 * @FileName: com.dw.edu.maths.tv.video.extra.ParentInteractExtra.java
 * <p>
 * 家长互动课程特定的组件
 */
public class ParentInteractExtra extends BaseVideoExtra {

    /**
     * Maps end second to start second, both truncated from milliseconds by / 1000. For example,
     * start 30500 and end 45999 give key 45 and value 30. Entries sharing an end second keep the
     * last start.
     */
    private LongSparseArray<Long> seekPoints = new LongSparseArray<>();
    /**
     * The second whose pause point has already fired, or -1. It stops several updates within the
     * same second from pausing again, for example an update at 45.2 s right after resume.
     */
    private long activeSeekKey = -1;
    private final View controlView;
    /**
     * Start second of the pause point currently shown, used by replay; null when no pause point is
     * active.
     */
    private Long seekTarget;
    private TextView resumeButton;
    private long courseId;
    private long lessonId;
    private long sectionId;

    public ParentInteractExtra(VideoActivity videoActivity,
                               CourseStudyItemTV item) {
        super(videoActivity);
        // Ids stay 0 when the item or the value is null.
        if (item != null) {
            if (item.getLessonId() != null) {
                lessonId = item.getLessonId();
            }
            if (item.getCourseId() != null) {
                courseId = item.getCourseId();
            }
            if (item.getSectionId() != null) {
                sectionId = item.getSectionId();
            }
            List<CourseSectionVideoSeek> seekList = item.getSeeks();

            if (seekList != null) {
                for (CourseSectionVideoSeek courseSectionVideoSeek : seekList) {
                    // Entries without an end or a start time are skipped.
                    if (courseSectionVideoSeek.getEndTime() != null && courseSectionVideoSeek.getStartTime() != null)
                        seekPoints.put(courseSectionVideoSeek.getEndTime() / 1000, courseSectionVideoSeek.getStartTime() / 1000);
                }
            }
        }

        // Inflated once without a parent; showSpecialView attaches it and onVideoStart detaches
        // it.
        controlView = LayoutInflater.from(videoActivity).inflate(R.layout.layout_interact_special_control, null);
        final TextView replayBtn = controlView.findViewById(R.id.img_interact_replay);
        replayBtn.setOnClickListener(BTViewUtils.createInternalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoActivity != null && seekTarget != null) {
                    // Converts the start second back to milliseconds, for example 30 becomes
                    // 30000. Clearing activeSeekKey lets the same pause point fire again on the
                    // next pass.
                    mVideoActivity.seekVideoTo(seekTarget * 1000, true);
                    mVideoActivity.play();
                    activeSeekKey = -1;
                }
            }
        }));

        replayBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Text is white while focused and main_color otherwise; the resume button does
                    // the same.
                    replayBtn.setTextColor(mVideoActivity.getResources().getColor(R.color.white));
                } else {
                    replayBtn.setTextColor(mVideoActivity.getResources().getColor(R.color.main_color));
                }
            }
        });

        resumeButton = controlView.findViewById(R.id.img_interact_resume);
        resumeButton.setOnClickListener(BTViewUtils.createInternalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoActivity != null) {
                    // Resume only plays. activeSeekKey stays set, so the current second does not
                    // pause again.
                    mVideoActivity.play();
                }
            }
        }));
        resumeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    resumeButton.setTextColor(mVideoActivity.getResources().getColor(R.color.white));
                } else {
                    resumeButton.setTextColor(mVideoActivity.getResources().getColor(R.color.main_color));
                }
            }
        });
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        // Drops the replay target and detaches the overlay; showTopAndBottomBar(false) is called
        // only when the overlay was actually attached.
        seekTarget = null;
        if (controlView != null) {
            ViewParent parent = controlView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(controlView);
                mVideoActivity.showTopAndBottomBar(false);
            }
        }
    }

    @Override
    public void onVideoProgressUpdate(long position, long duration) {
        super.onVideoProgressUpdate(position, duration);
        if (mVideoActivity == null || seekPoints == null) {
            return;
        }
        long curSec = position / 1000;
        Long seekTo = seekPoints.get(curSec);

        // A new second resets activeSeekKey. If that second is an end second, playback pauses, the
        // overlay is shown with focus on resume, and the start second is kept for replay.
        if (curSec != activeSeekKey) {
            activeSeekKey = -1;
            if (seekTo != null) {
                activeSeekKey = curSec;
                // pause at the seek point and show the replay/resume controls
                mVideoActivity.pause();
                if (controlView != null) {
                    mVideoActivity.showSpecialView(controlView);
                    resumeButton.requestFocus();
                    mVideoActivity.hideControlBar();
                }
                seekTarget = seekTo;
            }
        }
    }

    @Override
    public void onVideoComplete() {
        super.onVideoComplete();
        // Reported with the ids from the item, which are 0 for any that were missing.
        BTEngine.singleton().getCourseMgr().courseComplete(lessonId, courseId, sectionId);
        if (mVideoActivity != null) {
            showCompleteDialog();
        }
        // Reset so the pause points can fire again if the video is played once more.
        activeSeekKey = -1L;
    }

    private void showCompleteDialog() {
        View view = LayoutInflater.from(mVideoActivity).inflate(R.layout.dialog_video_complete_layout, null);
        final Dialog dialog = BTDialogV2.create(mVideoActivity, true, view, false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoActivity != null) {
                    mVideoActivity.finish();
                }
            }
        });
        dialog.show();
    }

    public boolean isSpecialViewShow() {
        // True only while the overlay is attached to a parent and visible.
        return controlView != null && controlView.getParent() != null &&
                controlView.getVisibility() == View.VISIBLE;
    }
}
