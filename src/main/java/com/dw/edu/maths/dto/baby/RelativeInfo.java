package com.dw.edu.maths.dto.baby;

import java.io.Serializable;

/**
 * Relative info entry carried in baby responses; the app reads no member of it.
 */
public class RelativeInfo implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -8907186339906318643L;
}
