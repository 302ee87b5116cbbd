/*
 * Response type that adds a single CourseSection to whatever CommonRes carries; the section is
 * null until set.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

public class CourseSectionRes extends CommonRes {
    private static final long serialVersionUID = -5527033410197345800L;

    private CourseSection section;

    public CourseSection getSection() {
        return section;
    }

    public void setSection(CourseSection section) {
        this.section = section;
    }
}
