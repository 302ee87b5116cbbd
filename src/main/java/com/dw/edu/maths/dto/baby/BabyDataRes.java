/*
 * Bundles one BabyData with two relative lists as a CommonRes response. The lists are stored and
 * returned by reference, so edits made through a getter change the response itself.
 */
package com.dw.edu.maths.dto.baby;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

public class BabyDataRes extends CommonRes {
    /**
     * Serialization version id; changing it breaks reading of instances serialized under the old
     * value.
     */
    private static final long serialVersionUID = 3186376438862438792L;

    private BabyData babyData;
    private List<RelativeInfo> relativeInfos;
    private List<Relative> relatives;

    public BabyData getBabyData() {
        return babyData;
    }

    public void setBabyData(BabyData babyData) {
        this.babyData = babyData;
    }

    public List<RelativeInfo> getRelativeInfos() {
        return relativeInfos;
    }

    public void setRelativeInfos(List<RelativeInfo> relativeInfos) {
        this.relativeInfos = relativeInfos;
    }

    public List<Relative> getRelatives() {
        return relatives;
    }

    public void setRelatives(List<Relative> relatives) {
        this.relatives = relatives;
    }
}
