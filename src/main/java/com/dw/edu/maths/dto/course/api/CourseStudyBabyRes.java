/*
 * Response that adds one BabyData to CommonRes; the setter stores and the getter returns the same
 * reference, and it stays null until set.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.baby.BabyData;
import com.dw.edu.maths.dto.commons.CommonRes;

public class CourseStudyBabyRes extends CommonRes {
    private static final long serialVersionUID = 5142355115364512410L;

    private BabyData baby;

    public void setBaby(BabyData baby) {
        this.baby = baby;
    }

    public BabyData getBaby() {
        return baby;
    }
}
