/*
 * Describes the video of a section interaction: its location string, a duration, an explanation
 * count, a list of seek points and a start reminder. Setters and getters pass references straight
 * through, so the seeks list is shared with the caller rather than copied.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;
import java.util.List;

public class CourseSectionInteractionVideoItem implements Serializable {
    private static final long serialVersionUID = 1809910965311852006L;

    private String video;
    /**
     * Boxed, so it is null until set, and unboxing it unchecked throws NullPointerException.
     */
    private Long duration;
    /**
     * Kept as a plain number; nothing here ties it to the size of any list.
     */
    private Integer explanationCount;
    private List<CourseSectionVideoSeek> seeks;
    private CourseSectionStartRemind startRemind;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getExplanationCount() {
        return explanationCount;
    }

    public void setExplanationCount(Integer explanationCount) {
        this.explanationCount = explanationCount;
    }

    public List<CourseSectionVideoSeek> getSeeks() {
        return seeks;
    }

    public void setSeeks(List<CourseSectionVideoSeek> seeks) {
        this.seeks = seeks;
    }

    public CourseSectionStartRemind getStartRemind() {
        return startRemind;
    }

    public void setStartRemind(CourseSectionStartRemind startRemind) {
        this.startRemind = startRemind;
    }
}
