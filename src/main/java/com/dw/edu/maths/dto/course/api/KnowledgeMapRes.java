/*
 * Response that adds one KnowledgeMap to CommonRes; the map is held by reference and stays null
 * until set.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

public class KnowledgeMapRes extends CommonRes {
    private static final long serialVersionUID = 8627441829005973658L;

    private KnowledgeMap knowledgeMap;

    public KnowledgeMap getKnowledgeMap() {
        return knowledgeMap;
    }

    public void setKnowledgeMap(KnowledgeMap knowledgeMap) {
        this.knowledgeMap = knowledgeMap;
    }
}
