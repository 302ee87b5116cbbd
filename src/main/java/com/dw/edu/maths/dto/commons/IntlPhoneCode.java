package com.dw.edu.maths.dto.commons;

import java.io.Serializable;

/**
 * International phone code entry; the app reads no member of it.
 */
public class IntlPhoneCode implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 3283504794315334565L;
}
