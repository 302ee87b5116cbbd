/*
 * One course unit: a title, its lessons in list order and the medal tied to the unit. Setters and
 * getters pass references straight through.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;
import java.util.List;

public class CourseUnit implements Serializable {
    private static final long serialVersionUID = 1568879114218295687L;

    private String title;
    /**
     * Shared by reference with whoever set it; the getter returns that same list, which may be
     * null.
     */
    private List<CourseUnitLesson> lessons;
    private CourseStudyMedal medal;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CourseUnitLesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<CourseUnitLesson> lessons) {
        this.lessons = lessons;
    }

    public CourseStudyMedal getMedal() {
        return medal;
    }

    public void setMedal(CourseStudyMedal medal) {
        this.medal = medal;
    }
}
