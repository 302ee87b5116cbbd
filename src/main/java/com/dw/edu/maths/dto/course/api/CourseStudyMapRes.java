/*
 * Response that adds one CourseStudyMap to CommonRes; the map is held by reference and stays null
 * until set.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

public class CourseStudyMapRes extends CommonRes {
    private static final long serialVersionUID = -408133096462699250L;

    private CourseStudyMap studyMap;

    public CourseStudyMap getStudyMap() {
        return studyMap;
    }

    public void setStudyMap(CourseStudyMap studyMap) {
        this.studyMap = studyMap;
    }
}
