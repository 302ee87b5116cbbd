/*
 * Response listing study medals together with a BabyData and a medal amount, on top of what
 * CommonRes carries.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.baby.BabyData;
import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

public class CourseStudyMedalListRes extends CommonRes {
    private static final long serialVersionUID = -5351012541498257823L;

    private BabyData babyData;
    /**
     * Stored separately from the medals list, so it is not recomputed from the list's size;
     * whoever builds the response must set both and keep them in step.
     */
    private Integer medalAmount;
    private List<CourseStudyMedal> medals;

    public BabyData getBabyData() {
        return babyData;
    }

    public void setBabyData(BabyData babyData) {
        this.babyData = babyData;
    }

    public Integer getMedalAmount() {
        return medalAmount;
    }

    public void setMedalAmount(Integer medalAmount) {
        this.medalAmount = medalAmount;
    }

    public List<CourseStudyMedal> getMedals() {
        return medals;
    }

    public void setMedals(List<CourseStudyMedal> medals) {
        this.medals = medals;
    }
}
