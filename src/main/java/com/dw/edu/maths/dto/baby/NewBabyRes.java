/*
 * Carries a baby id beside a BabyData, one Relative and a RelativeInfo list as a CommonRes
 * response. bid is held apart from the id inside babyData, and nothing here keeps the two equal.
 */
package com.dw.edu.maths.dto.baby;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

public class NewBabyRes extends CommonRes {
    private static final long serialVersionUID = -1783869315933458098L;

    private Long bid;
    private BabyData babyData;
    private Relative relative;
    private List<RelativeInfo> relativeInfos;

    /**
     * Named getBID and setBID, so the bean property is BID.
     */
    public Long getBID() {
        return bid;
    }

    public void setBID(Long bid) {
        this.bid = bid;
    }

    public BabyData getBabyData() {
        return babyData;
    }

    public void setBabyData(BabyData babyData) {
        this.babyData = babyData;
    }

    public Relative getRelative() {
        return relative;
    }

    public void setRelative(Relative relative) {
        this.relative = relative;
    }

    public List<RelativeInfo> getRelativeInfos() {
        return relativeInfos;
    }

    public void setRelativeInfos(List<RelativeInfo> relativeInfos) {
        this.relativeInfos = relativeInfos;
    }
}
