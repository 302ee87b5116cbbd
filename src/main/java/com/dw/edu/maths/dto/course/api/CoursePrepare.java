package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Preparing state of the study page; the app reads no member of it.
 */
public class CoursePrepare implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -3692030070762553288L;
}
