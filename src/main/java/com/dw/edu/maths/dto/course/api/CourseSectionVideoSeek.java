package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * A seek point of a section video: on reaching endTime the player may jump back to startTime.
 * Both are boxed milliseconds and may be null.
 */
public class CourseSectionVideoSeek implements Serializable {
    private static final long serialVersionUID = 1060717015281275647L;

    /**
     * Check both times for null before unboxing, since unboxing a null Long throws.
     */
    private Long startTime;
    private Long endTime;

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
