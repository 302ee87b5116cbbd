package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Lesson of a course; the app reads no member of it.
 */
public class CourseLesson implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 1739443552384596695L;
}
