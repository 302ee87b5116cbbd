/*
 * Wraps a list of BabyData as a CommonRes response.
 */
package com.dw.edu.maths.dto.baby;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.ArrayList;

public class BabyListRes extends CommonRes {
    private static final long serialVersionUID = 740857225116402338L;
    /**
     * The field has no access modifier, so classes in this package can read and replace the list
     * without going through the accessors.
     */
    ArrayList<BabyData> list;

    public ArrayList<BabyData> getList() {
        return list;
    }

    public void setList(ArrayList<BabyData> list) {
        this.list = list;
    }

}
