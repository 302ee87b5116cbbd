package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the list of knowledge targets that KnowledgeMapRes carries; the list is shared by
 * reference and may be null.
 */
public class KnowledgeMap implements Serializable {
    private static final long serialVersionUID = 6686167867838205318L;

    private List<KnowledgeTarget> targets;

    public List<KnowledgeTarget> getTargets() {
        return targets;
    }

    public void setTargets(List<KnowledgeTarget> targets) {
        this.targets = targets;
    }
}
