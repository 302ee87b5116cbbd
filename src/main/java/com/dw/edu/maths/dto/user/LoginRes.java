/*
 * Response returned on login, carrying the user id, the profile, whether the account is new and
 * any cancellation date on top of the CommonRes fields.
 */
package com.dw.edu.maths.dto.user;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.Date;

/**
 * 登录响应体
 */
public class LoginRes extends CommonRes {

    private static final long serialVersionUID = -8356633425064765267L;

    private Long uid; // 用户uid
    private UserData userData; // 用户信息
    private Boolean newUser; // 是否新用户 true-是 false-否
    private Date cancellationDate; // 注销日期

    /**
     * Returns the boxed field as stored, so callers must handle null before unboxing.
     */
    public Boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }

    public Long getUID() {
        return uid;
    }

    public void setUID(Long uid) {
        this.uid = uid;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public Date getCancellationDate() {
        return cancellationDate;
    }

    public void setCancellationDate(Date cancellationDate) {
        this.cancellationDate = cancellationDate;
    }

    /**
     * Holds 26 lowercase letters, 26 uppercase letters and 10 digits, which is the 62 given by
     * BASE.
     */
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int BASE = 62;

}
