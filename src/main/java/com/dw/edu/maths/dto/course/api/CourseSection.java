package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Section of a lesson; the app reads no member of it.
 */
public class CourseSection implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 3017375220482498139L;
}
