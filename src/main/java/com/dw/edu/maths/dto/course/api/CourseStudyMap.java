package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Study map of a course; the app reads no member of it.
 */
public class CourseStudyMap implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 3052300788000325047L;
}
