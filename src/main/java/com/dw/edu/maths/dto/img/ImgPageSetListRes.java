/*
 * Response carrying a list of ImgPageSet objects plus an Integer total beside the CommonRes
 * fields; total is set separately, so it need not equal the list size.
 */
package com.dw.edu.maths.dto.img;

import com.dw.edu.maths.dto.commons.CommonRes;

import java.util.List;

public class ImgPageSetListRes extends CommonRes {

    private List<ImgPageSet> imgPageSets;

    private Integer total;

    public List<ImgPageSet> getImgPageSets() {
        return imgPageSets;
    }

    public void setImgPageSets(List<ImgPageSet> imgPageSets) {
        this.imgPageSets = imgPageSets;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
