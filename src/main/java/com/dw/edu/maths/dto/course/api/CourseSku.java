package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One SKU on the purchase page; the app reads no member of it.
 */
public class CourseSku implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -1730142987879398416L;
}
