/*
 * Study page with a status code and three optional parts: prepare, begin and finish. It extends
 * CommonRes and is also nested inside CourseStudyPageRes.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

public class CourseStudyPage extends CommonRes {
    private static final long serialVersionUID = -2010675073498489915L;

    /**
     * Boxed and unchecked; nothing here ties the status value to which of the three parts is set.
     */
    private Integer status;
    private CoursePrepare prepare;
    private CourseBegin begin;
    private CourseFinish finish;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public CoursePrepare getPrepare() {
        return prepare;
    }

    public void setPrepare(CoursePrepare prepare) {
        this.prepare = prepare;
    }

    public CourseBegin getBegin() {
        return begin;
    }

    public void setBegin(CourseBegin begin) {
        this.begin = begin;
    }

    public CourseFinish getFinish() {
        return finish;
    }

    public void setFinish(CourseFinish finish) {
        this.finish = finish;
    }
}
