/*
 * Serializable review-lesson block combining a CourseLessonItem, a CourseLessonGuidance and two
 * heading strings, firstHead and secondHead. All four fields are independent and null until set,
 * so a review may carry headings without an item, or the reverse.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

public class CourseLessonReview implements Serializable {
    private static final long serialVersionUID = 886829930387418872L;

    private CourseLessonItem lessonItem;
    private CourseLessonGuidance guidance;
    private String firstHead;
    private String secondHead;

    public CourseLessonItem getLessonItem() {
        return lessonItem;
    }

    public void setLessonItem(CourseLessonItem lessonItem) {
        this.lessonItem = lessonItem;
    }

    public CourseLessonGuidance getGuidance() {
        return guidance;
    }

    public void setGuidance(CourseLessonGuidance guidance) {
        this.guidance = guidance;
    }

    public String getFirstHead() {
        return firstHead;
    }

    public void setFirstHead(String firstHead) {
        this.firstHead = firstHead;
    }

    public String getSecondHead() {
        return secondHead;
    }

    public void setSecondHead(String secondHead) {
        this.secondHead = secondHead;
    }
}
