package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One section clock-in record; the app reads no member of it.
 */
public class CourseSectionClockRecord implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 3889521338961411446L;
}
