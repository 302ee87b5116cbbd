/*
 * Response for a finished section, carrying a section type code plus a section done page, share
 * data and a lesson done page. Which page a client shows is not decided here; each field is
 * independent and may be null.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

public class CourseSectionDoneRes extends CommonRes {

    /**
     * Boxed Integer, so it can be null; check for null before unboxing or comparing with ==.
     */
    private Integer sectionType;

    private CourseSectionDonePage donePage;

    private CourseSectionShareData shareData;

    private CourseLessonDonePage lessonDonePage;

    public Integer getSectionType() {
        return sectionType;
    }

    public void setSectionType(Integer sectionType) {
        this.sectionType = sectionType;
    }

    public CourseSectionDonePage getDonePage() {
        return donePage;
    }

    public void setDonePage(CourseSectionDonePage donePage) {
        this.donePage = donePage;
    }

    public CourseSectionShareData getShareData() {
        return shareData;
    }

    public void setShareData(CourseSectionShareData shareData) {
        this.shareData = shareData;
    }

    public CourseLessonDonePage getLessonDonePage() {
        return lessonDonePage;
    }

    public void setLessonDonePage(CourseLessonDonePage lessonDonePage) {
        this.lessonDonePage = lessonDonePage;
    }
}
