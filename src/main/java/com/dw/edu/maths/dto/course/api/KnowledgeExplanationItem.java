package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * Knowledge explanation of a section interaction; the app reads no member of it.
 */
public class KnowledgeExplanationItem implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = 5259434907509393874L;
}
