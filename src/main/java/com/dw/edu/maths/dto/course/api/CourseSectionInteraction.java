/*
 * Carries the content for one interactive step of a course section: a picture, a title and
 * subhead, a study suggestion, a video, a knowledge explanation, tools and a button text. Each
 * setter stores the given reference as is, and each getter returns that same reference. A caller
 * that changes a returned nested object is therefore changing this instance too. No field is
 * checked or defaulted, so any of them may be null.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;

public class CourseSectionInteraction implements Serializable {
    /**
     * Fixed serial version: Java serialization compares it on read, so changing it makes earlier
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4387533469268829140L;

    private String picture;
    private String title;
    private String subhead;
    /**
     * The nested objects are held by reference, so serializing this object also serializes each
     * non-null one.
     */
    private CourseStudySuggestion studySuggestion;
    private CourseSectionInteractionVideoItem videoItem;
    private KnowledgeExplanationItem explanationItem;
    private CourseTools tools;
    private String buttonValue;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public CourseStudySuggestion getStudySuggestion() {
        return studySuggestion;
    }

    public void setStudySuggestion(CourseStudySuggestion studySuggestion) {
        this.studySuggestion = studySuggestion;
    }

    public CourseSectionInteractionVideoItem getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(CourseSectionInteractionVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    public KnowledgeExplanationItem getExplanationItem() {
        return explanationItem;
    }

    public void setExplanationItem(KnowledgeExplanationItem explanationItem) {
        this.explanationItem = explanationItem;
    }

    public CourseTools getTools() {
        return tools;
    }

    public void setTools(CourseTools tools) {
        this.tools = tools;
    }

    public String getButtonValue() {
        return buttonValue;
    }

    public void setButtonValue(String buttonValue) {
        this.buttonValue = buttonValue;
    }
}
