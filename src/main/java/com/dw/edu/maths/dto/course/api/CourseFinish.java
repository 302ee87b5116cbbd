/*
 * Serializable summary of a finished course: its id, title and description, greeting texts, and
 * done counts for days, lessons and medals. Every field is boxed and starts null, so a reader must
 * handle absent counts instead of assuming 0.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

public class CourseFinish implements Serializable {
    private static final long serialVersionUID = -1330522074745259563L;

    private Long courseId;
    private String title;
    private String desc;
    private String greetTitle;
    private String greetDesc;
    /**
     * The three counts are stored exactly as set, with no checks. For example, 5 days and 12
     * lessons are kept as given, and nothing here keeps the counts consistent with each other.
     */
    private Integer doneDayNum;
    private Integer doneLessonNum;
    private Integer doneMedalNum;

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGreetTitle() {
        return greetTitle;
    }

    public void setGreetTitle(String greetTitle) {
        this.greetTitle = greetTitle;
    }

    public String getGreetDesc() {
        return greetDesc;
    }

    public void setGreetDesc(String greetDesc) {
        this.greetDesc = greetDesc;
    }

    public Integer getDoneDayNum() {
        return doneDayNum;
    }

    public void setDoneDayNum(Integer doneDayNum) {
        this.doneDayNum = doneDayNum;
    }

    public Integer getDoneLessonNum() {
        return doneLessonNum;
    }

    public void setDoneLessonNum(Integer doneLessonNum) {
        this.doneLessonNum = doneLessonNum;
    }

    public Integer getDoneMedalNum() {
        return doneMedalNum;
    }

    public void setDoneMedalNum(Integer doneMedalNum) {
        this.doneMedalNum = doneMedalNum;
    }
}
