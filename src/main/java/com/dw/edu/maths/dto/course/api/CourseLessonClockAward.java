package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Award setting for lesson clock-ins; the app reads no member of it.
 */
public class CourseLessonClockAward implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -8302193421795284035L;
}
