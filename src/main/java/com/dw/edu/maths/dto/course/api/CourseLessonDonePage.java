package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Page shown when a lesson is done; the app reads no member of it.
 */
public class CourseLessonDonePage implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 1876632572181650306L;
}
