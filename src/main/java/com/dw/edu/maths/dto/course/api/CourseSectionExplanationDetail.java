package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One detail of a section explanation; the app reads no member of it.
 */
public class CourseSectionExplanationDetail implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 631200871636111610L;
}
