/*
 * Response for the user medal collection list, adding a list of MedalCollect records to the shared
 * CommonRes fields.
 */
package com.dw.edu.maths.dto.medal.api;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

/**
 * 用户勋章收集列表
 */
public class MedalCollectListRes extends CommonRes {

    /**
     * Stays null until set.
     */
    private List<MedalCollect> medalCollectList; // 用户勋章列表

    public List<MedalCollect> getMedalCollectList() {
        return medalCollectList;
    }

    public void setMedalCollectList(List<MedalCollect> medalCollectList) {
        this.medalCollectList = medalCollectList;
    }

}
