/*
 * Response that can carry a study page, a purchase page or both. Neither is required here, so
 * callers must null-check each getter.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

public class CourseStudyPageRes extends CommonRes {
    private static final long serialVersionUID = -3155118216473753758L;

    /**
     * CourseStudyPage itself extends CommonRes, so this nested page carries its own copy of those
     * inherited fields.
     */
    private CourseStudyPage studyPage;
    private CoursePurchasePage purchasePage;

    public CourseStudyPage getStudyPage() {
        return studyPage;
    }

    public void setStudyPage(CourseStudyPage studyPage) {
        this.studyPage = studyPage;
    }

    public CoursePurchasePage getPurchasePage() {
        return purchasePage;
    }

    public void setPurchasePage(CoursePurchasePage purchasePage) {
        this.purchasePage = purchasePage;
    }
}
