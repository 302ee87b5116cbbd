package com.dw.edu.maths.dto.commons;

import java.io.Serializable;
import java.util.Date;

/**
 * Fields every API response carries. rc is a primitive int, so a reply without it reads as 0;
 * the other fields stay null unless the server sends them.
 */
public class CommonRes implements Serializable {
    private static final long serialVersionUID = 4384670457772651102L;

    /**
     * Primitive, so an rc missing from the reply reads as 0, the success code.
     */
    private int rc; // 返回码，0为成功
    private String errorInfo; // 错误信息
    private Date serverTime; // 服务器时间
    /**
     * Boxed, unlike rc, so a missing version stays null.
     */
    private Integer ccdVersion;
    private String serAppInfo;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public Integer getCcdVersion() {
        return ccdVersion;
    }

    public void setCcdVersion(Integer ccdVersion) {
        this.ccdVersion = ccdVersion;
    }

    public String getSerAppInfo() {
        return serAppInfo;
    }

    public void setSerAppInfo(String serAppInfo) {
        this.serAppInfo = serAppInfo;
    }
}
