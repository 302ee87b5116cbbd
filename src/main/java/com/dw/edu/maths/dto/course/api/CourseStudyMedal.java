package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One study medal; the app reads no member of it.
 */
public class CourseStudyMedal implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 4003377155545844410L;
}
