/*
 * Serializable payload with a done status and a type code, each documented against ICourse
 * constants, plus separate lesson and lesson-review objects. Nothing here ties the type to which
 * object is filled, so either object may be null or set.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

public class CourseBegin implements Serializable {
    private static final long serialVersionUID = 6268151554580231295L;
    private Integer lessonDoneStatus;//课完成状态 ICourse.LessonDoneStatus
    private Integer type;//课或复习课 ICourse.LessonType

    private CourseLesson lesson;
    private CourseLessonReview lessonReview;

    public Integer getLessonDoneStatus() {
        return lessonDoneStatus;
    }

    public void setLessonDoneStatus(Integer lessonDoneStatus) {
        this.lessonDoneStatus = lessonDoneStatus;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public CourseLesson getLesson() {
        return lesson;
    }

    public void setLesson(CourseLesson lesson) {
        this.lesson = lesson;
    }

    public CourseLessonReview getLessonReview() {
        return lessonReview;
    }

    public void setLessonReview(CourseLessonReview lessonReview) {
        this.lessonReview = lessonReview;
    }
}
