/*
 * Holds a user's phone number and tracking text as two nullable strings with plain accessors;
 * nothing here checks or formats either value.
 */
package com.dw.edu.maths.dto.user;

import java.io.Serializable;

/**
 * 用户基础数据
 */
public class UserBasicData implements Serializable {
    private static final long serialVersionUID = 8027491958043645959L;

    private String phone; // 手机号
    private String trackinfo; // 跟踪信息

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTrackinfo() {
        return trackinfo;
    }

    public void setTrackinfo(String trackinfo) {
        this.trackinfo = trackinfo;
    }
}
