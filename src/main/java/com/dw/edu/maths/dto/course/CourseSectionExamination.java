/*
 * Serializable holder for a single ExaminationDetail, which stays null until set; for Java
 * serialization of this object to succeed, a non-null detail must itself be Serializable.
 */
package com.dw.edu.maths.dto.course;

import com.dw.edu.maths.dto.examination.api.ExaminationDetail;

import java.io.Serializable;

public class CourseSectionExamination implements Serializable {
    private static final long serialVersionUID = -6428863316962508378L;

    private ExaminationDetail examinationDetail;

    public ExaminationDetail getExaminationDetail() {
        return examinationDetail;
    }

    public void setExaminationDetail(ExaminationDetail examinationDetail) {
        this.examinationDetail = examinationDetail;
    }
}
