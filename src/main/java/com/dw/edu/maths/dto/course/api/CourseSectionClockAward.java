package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Award setting for section clock-ins; the app reads no member of it.
 */
public class CourseSectionClockAward implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 9077926645179537627L;
}
