package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One reminder item shown before a section starts; the app reads no member of it.
 */
public class CourseSectionStartRemindItem implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 6488255561890694923L;
}
