package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Guidance part of a review lesson; the app reads no member of it.
 */
public class CourseLessonGuidance implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -6921692654056874783L;
}
