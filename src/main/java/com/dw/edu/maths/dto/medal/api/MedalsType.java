package com.dw.edu.maths.dto.medal.api;

import java.io.Serializable;

/**
 * Medal type entry from the client config; the app reads no member of it.
 */
public class MedalsType implements Serializable {
    private static final long serialVersionUID = 8363584407979485942L;
}
