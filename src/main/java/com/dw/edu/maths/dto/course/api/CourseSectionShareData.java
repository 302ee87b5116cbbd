/*
 * Holds the values for sharing a course section: a day number, a picture, a QR code with its
 * title, three counts and a completion text. Setters and getters pass values through unchanged and
 * unvalidated.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

public class CourseSectionShareData implements Serializable {
    private static final long serialVersionUID = 7743735736357319862L;

    /**
     * Boxed, so null means unset; no range is enforced on the day number.
     */
    private Integer day;
    private String picture;
    private String qrcode;
    private String qrCodeTitle;

    /**
     * The three counts are independent boxed Integers. Nothing here derives them from lists or
     * checks that they are non-negative, so whoever fills this object must keep them consistent.
     */
    private Integer explanationItemNum;
    private Integer practiceItemNum;
    private Integer knowledgeNum;

    /**
     * Free text stored exactly as given.
     */
    private String doneContent;

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getQrCodeTitle() {
        return qrCodeTitle;
    }

    public void setQrCodeTitle(String qrCodeTitle) {
        this.qrCodeTitle = qrCodeTitle;
    }

    public Integer getExplanationItemNum() {
        return explanationItemNum;
    }

    public void setExplanationItemNum(Integer explanationItemNum) {
        this.explanationItemNum = explanationItemNum;
    }

    public Integer getPracticeItemNum() {
        return practiceItemNum;
    }

    public void setPracticeItemNum(Integer practiceItemNum) {
        this.practiceItemNum = practiceItemNum;
    }

    public Integer getKnowledgeNum() {
        return knowledgeNum;
    }

    public void setKnowledgeNum(Integer knowledgeNum) {
        this.knowledgeNum = knowledgeNum;
    }

    public String getDoneContent() {
        return doneContent;
    }

    public void setDoneContent(String doneContent) {
        this.doneContent = doneContent;
    }
}
