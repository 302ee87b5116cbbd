package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One study schedule item; the app reads no member of it.
 */
public class CourseStudyScheduleItem implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -9022796373018519420L;
}
