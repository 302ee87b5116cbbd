package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One lesson clock-in record; the app reads no member of it.
 */
public class CourseLessonClockRecord implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 4590918294016240934L;
}
