package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Item part of a review lesson; the app reads no member of it.
 */
public class CourseLessonItem implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -3196725921109904760L;
}
