/*
 * A titled pair of progress values, previous and present, both boxed Doubles that may be null.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

public class KnowledgeStudyProgress implements Serializable {
    private static final long serialVersionUID = 1920418502413136303L;

    private String title;
    /**
     * No scale or range is enforced: both values are stored exactly as given, and any change
     * between them is left to the reader to compute.
     */
    private Double previous;
    private Double present;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getPrevious() {
        return previous;
    }

    public void setPrevious(Double previous) {
        this.previous = previous;
    }

    public Double getPresent() {
        return present;
    }

    public void setPresent(Double present) {
        this.present = present;
    }
}
