/*
 * Extends the base user data with learning activity, child profile details and message count, and
 * serves as the profile carried inside LoginRes.
 */
package com.dw.edu.maths.dto.user;

import java.util.Date;

/**
 * 用户数据
 */
public class UserData extends UserBasicData {

    private static final long serialVersionUID = 7322412571539124083L;

    private Integer actiNum; // 学习活跃度
    private Integer babyType; // 宝宝类型 1-幼儿园 2-学龄前 3-小学 4-初中 5-高中
    private Date babyBirthday; //生日
    /**
     * Kept as a string, so the codes are compared as "0", "1" or "2" and not as numbers.
     */
    private String babyGender; //性别 0:未知,1:男,2:女
    private Integer msgNum; //消息数量

    public Integer getActiNum() {
        return actiNum;
    }

    public void setActiNum(Integer actiNum) {
        this.actiNum = actiNum;
    }

    public Integer getBabyType() {
        return babyType;
    }

    public void setBabyType(Integer babyType) {
        this.babyType = babyType;
    }

    /**
     * Stores the given Date reference itself, so later changes to that Date object show through
     * this field.
     */
    public void setBabyBirthday(Date babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public Date getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyGender(String babyGender) {
        this.babyGender = babyGender;
    }

    public String getBabyGender() {
        return babyGender;
    }

    public void setMsgNum(Integer msgNum) {
        this.msgNum = msgNum;
    }

    public Integer getMsgNum() {
        return msgNum;
    }

}
