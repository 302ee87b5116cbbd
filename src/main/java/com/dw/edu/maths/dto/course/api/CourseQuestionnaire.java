package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

/**
 * One course questionnaire; the app reads no member of it.
 */
public class CourseQuestionnaire implements Serializable {
    /**
     * Fixed UID keeps serialized copies readable across class changes.
     */
    private static final long serialVersionUID = -1566622676683807415L;
}
