/*
 * Response that adds a list of CourseQuestionnaire to CommonRes; the getter returns the stored
 * list itself, so a caller that modifies it changes the response.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

public class CourseQuestionnaireListRes extends CommonRes {
    private static final long serialVersionUID = 1514723251221407946L;

    private List<CourseQuestionnaire> questionnaires;

    public List<CourseQuestionnaire> getQuestionnaires() {
        return questionnaires;
    }

    public void setQuestionnaires(List<CourseQuestionnaire> questionnaires) {
        this.questionnaires = questionnaires;
    }
}
