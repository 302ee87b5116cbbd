/*
 * Response for lesson clock-in records. It adds an introduction URL, a count, award settings, the
 * record list and BabyData to CommonRes.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.baby.BabyData;
import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

public class CourseLessonClockRecordListRes extends CommonRes {
    private static final long serialVersionUID = -4059749144093211002L;

    private String introduceUrl;//介绍页面url
    /**
     * clockAmount is set separately from records, so nothing here keeps it equal to
     * records.size(); a reader should take each value as sent.
     */
    private Integer clockAmount;//打卡数量
    private List<CourseLessonClockAward> awards;//奖励配置
    private List<CourseLessonClockRecord> records;//打卡记录
    private BabyData babyData;

    public BabyData getBabyData() {
        return babyData;
    }

    public void setBabyData(BabyData babyData) {
        this.babyData = babyData;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    public Integer getClockAmount() {
        return clockAmount;
    }

    public void setClockAmount(Integer clockAmount) {
        this.clockAmount = clockAmount;
    }

    public List<CourseLessonClockAward> getAwards() {
        return awards;
    }

    public void setAwards(List<CourseLessonClockAward> awards) {
        this.awards = awards;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this response's
     * records.
     */
    public List<CourseLessonClockRecord> getRecords() {
        return records;
    }

    public void setRecords(List<CourseLessonClockRecord> records) {
        this.records = records;
    }
}
