package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One lesson of a course unit; the app reads no member of it.
 */
public class CourseUnitLesson implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -2593840482869305339L;
}
