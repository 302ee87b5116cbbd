/*
 * Response wrapping a single ImgPageSet beside the CommonRes fields; it reads null until set.
 */
package com.dw.edu.maths.dto.img;

import com.dw.edu.maths.dto.commons.CommonRes;

public class ImgPageSetRes extends CommonRes {
    private ImgPageSet imgPageSet;

    public ImgPageSet getImgPageSet() {
        return imgPageSet;
    }

    public void setImgPageSet(ImgPageSet imgPageSet) {
        this.imgPageSet = imgPageSet;
    }

}
