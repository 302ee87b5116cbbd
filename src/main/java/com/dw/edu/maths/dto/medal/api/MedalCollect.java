/*
 * Holds one user's record of a collected medal: which medal it is, when it was collected, and
 * whether the record is live, using the codes in IMedal.MedalCollectStatus.
 */
package com.dw.edu.maths.dto.medal.api;

import java.io.Serializable;
import java.util.Date;

public class MedalCollect implements Serializable {

    /**
     * Fixed so serialized copies stay readable after fields change.
     */
    private static final long serialVersionUID = -3066939937512072434L;

    private Date collectTime; // 收集时间
    private Long medalId; // id
    private Integer status; // 用户勋章收集状态 0-正常 1-删除

    public Date getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(Date collectTime) {
        this.collectTime = collectTime;
    }

    public Long getMedalId() {
        return medalId;
    }

    public void setMedalId(Long medalId) {
        this.medalId = medalId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
