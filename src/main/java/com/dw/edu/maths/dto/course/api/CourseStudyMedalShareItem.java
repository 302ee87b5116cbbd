/*
 * Holds what a medal share shows: a BabyData, a quote and its author, a QR code and an
 * introduction text. It is a plain serializable holder whose values pass through setters unchanged
 * and unvalidated.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.baby.BabyData;

import java.io.Serializable;

public class CourseStudyMedalShareItem implements Serializable {
    private static final long serialVersionUID = -845328114948615336L;

    /**
     * A non-transient field, so serializing this item also serializes the BabyData; if that object
     * isn't Serializable, writing throws NotSerializableException.
     */
    private BabyData babyData;
    private String quote;
    private String quoteAuthor;
    private String qrcode;
    private String introduction;

    public BabyData getBabyData() {
        return babyData;
    }

    public void setBabyData(BabyData babyData) {
        this.babyData = babyData;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getQuoteAuthor() {
        return quoteAuthor;
    }

    public void setQuoteAuthor(String quoteAuthor) {
        this.quoteAuthor = quoteAuthor;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
