/*
 * Serializable wrapper around a list of CourseSectionExplanationDetail, stored and returned as the
 * same reference. For Java serialization of this object to succeed, a non-null list and its
 * elements must be Serializable.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;
import java.util.List;

public class CourseSectionExplanation implements Serializable {
    private static final long serialVersionUID = -4603605727010050609L;

    private List<CourseSectionExplanationDetail> explanationDetails;

    public List<CourseSectionExplanationDetail> getExplanationDetails() {
        return explanationDetails;
    }

    public void setExplanationDetails(List<CourseSectionExplanationDetail> explanationDetails) {
        this.explanationDetails = explanationDetails;
    }
}
