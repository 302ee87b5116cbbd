package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Tools of a section interaction; the app reads no member of it.
 */
public class CourseTools implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -4843450691681147260L;
}
