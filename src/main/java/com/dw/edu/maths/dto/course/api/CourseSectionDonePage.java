package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Page shown when a section is done; the app reads no member of it.
 */
public class CourseSectionDonePage implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -2391255910322615627L;
}
