/*
 * Purchase page data on top of CommonRes: the buy button's disabled flag, label and target URL,
 * the list of course SKUs, and an introduction URL. The setters may be called in any order and do
 * no checking.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

public class CoursePurchasePage extends CommonRes {
    private static final long serialVersionUID = -3155118216473753758L;

    /**
     * Boxed Boolean, so it has three states: true, false, and null when never set. Unboxing null
     * into a boolean throws a NullPointerException.
     */
    private Boolean buttonDisabled;
    private String buttonValue;

    private List<CourseSku> courseSkus;

    private String introductionUrl;

    private String buttonUrl;

    public Boolean getButtonDisabled() {
        return buttonDisabled;
    }

    public void setButtonDisabled(Boolean buttonDisabled) {
        this.buttonDisabled = buttonDisabled;
    }

    public String getButtonValue() {
        return buttonValue;
    }

    public void setButtonValue(String buttonValue) {
        this.buttonValue = buttonValue;
    }

    public List<CourseSku> getCourseSkus() {
        return courseSkus;
    }

    public void setCourseSkus(List<CourseSku> courseSkus) {
        this.courseSkus = courseSkus;
    }

    public String getIntroductionUrl() {
        return introductionUrl;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public void setIntroductionUrl(String introductionUrl) {
        this.introductionUrl = introductionUrl;
    }
}
