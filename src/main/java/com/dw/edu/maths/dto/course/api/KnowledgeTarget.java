package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One target of the knowledge map; the app reads no member of it.
 */
public class KnowledgeTarget implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 2188789885928574666L;
}
