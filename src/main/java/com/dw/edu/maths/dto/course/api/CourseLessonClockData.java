/*
 * Serializable triple of bid, lessonId and times; each is boxed and stays null until set.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

public class CourseLessonClockData implements Serializable {
    private static final long serialVersionUID = -3393078631425036954L;

    private Long bid;
    private Long lessonId;
    /**
     * No range is enforced on times, so a value such as 3 is stored as given.
     */
    private Integer times;//第几天

    public Long getBid() {
        return bid;
    }

    public void setBid(Long bid) {
        this.bid = bid;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }
}
