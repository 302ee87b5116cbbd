/*
 * Response for section clock-in records. It adds an intro URL, a count, award settings, the
 * records, and class start and end dates to CommonRes. It follows the shape of
 * CourseLessonClockRecordListRes, but uses section award and record types and carries dates in
 * place of BabyData.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.Date;
import java.util.List;

public class CourseSectionClockRecordListRes extends CommonRes {
    private static final long serialVersionUID = -4059749144093211002L;

    private String introduceUrl;//介绍页面url
    private Integer clockAmount;//打卡数量
    private List<CourseSectionClockAward> awards;//奖励配置
    private List<CourseSectionClockRecord> records;//打卡记录
    /**
     * java.util.Date is mutable and the getters return the stored instance, so changing a returned
     * date changes this response. Nothing checks that classStartDate comes before classEndDate.
     */
    private Date classStartDate;
    private Date classEndDate;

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

    public List<CourseSectionClockAward> getAwards() {
        return awards;
    }

    public void setAwards(List<CourseSectionClockAward> awards) {
        this.awards = awards;
    }

    public List<CourseSectionClockRecord> getRecords() {
        return records;
    }

    public void setRecords(List<CourseSectionClockRecord> records) {
        this.records = records;
    }

    public Date getClassStartDate() {
        return classStartDate;
    }

    public void setClassStartDate(Date classStartDate) {
        this.classStartDate = classStartDate;
    }

    public Date getClassEndDate() {
        return classEndDate;
    }

    public void setClassEndDate(Date classEndDate) {
        this.classEndDate = classEndDate;
    }
}
