/*
 * Client configuration response that adds relationship codes, medal types and a start tab to
 * CommonRes. Each field stays null until its setter is called, and the getters return the stored
 * list references as they are.
 */
package com.dw.edu.maths.dto.commons;

import com.dw.edu.maths.dto.baby.RelationshipCode;
import com.dw.edu.maths.dto.medal.api.MedalsType;

import java.util.List;

public class ClientConfigRes extends CommonRes {

    private static final long serialVersionUID = -2345971168831497030L;

    private List<RelationshipCode> relationShipCodes;

    private List<MedalsType> medalsTypeList;

    /**
     * This is the tab the client opens first. It is a boxed Integer, so an unset value stays null
     * instead of defaulting to 0.
     */
    private Integer startTab;

    public Integer getStartTab() {
        return startTab;
    }

    public void setStartTab(Integer startTab) {
        this.startTab = startTab;
    }

    public List<RelationshipCode> getRelationShipCodes() {
        return relationShipCodes;
    }

    public void setRelationShipCodes(List<RelationshipCode> relationShipCodes) {
        this.relationShipCodes = relationShipCodes;
    }

    public List<MedalsType> getMedalsTypeList() {
        return medalsTypeList;
    }

    public void setMedalsTypeList(List<MedalsType> medalsTypeList) {
        this.medalsTypeList = medalsTypeList;
    }
}
