/*
 * Response that adds one CourseLesson to the CommonRes fields; the lesson stays null until
 * setLesson is called.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

public class CourseLessonRes extends CommonRes {
    private static final long serialVersionUID = -2476870924324294045L;

    private CourseLesson lesson;

    public CourseLesson getLesson() {
        return lesson;
    }

    public void setLesson(CourseLesson lesson) {
        this.lesson = lesson;
    }
}
