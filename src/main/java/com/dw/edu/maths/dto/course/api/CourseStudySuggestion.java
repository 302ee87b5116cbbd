package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Study suggestion of a section interaction; the app reads no member of it.
 */
public class CourseStudySuggestion implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 774678826663027296L;
}
