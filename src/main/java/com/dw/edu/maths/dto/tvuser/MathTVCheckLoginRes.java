/*
 * Response for the TV login check, adding to CommonRes whether the check passed and the user id.
 */
package com.dw.edu.maths.dto.tvuser;

import com.dw.edu.maths.dto.commons.CommonRes;

public class MathTVCheckLoginRes extends CommonRes {

    /**
     * Boxed, so null means unset rather than false.
     */
    private Boolean checkLogin; //true-验证ID成功 false-验证失败
    private Long uid; // 用户id

    public Boolean getCheckLogin() {
        return checkLogin;
    }

    public void setCheckLogin(Boolean checkLogin) {
        this.checkLogin = checkLogin;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

}
