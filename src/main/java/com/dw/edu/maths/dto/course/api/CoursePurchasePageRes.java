/*
 * Response that nests one CoursePurchasePage inside CommonRes; because CoursePurchasePage also
 * extends CommonRes, both levels carry their own CommonRes fields.
 */
package com.dw.edu.maths.dto.course.api;

import com.dw.edu.maths.dto.commons.CommonRes;

public class CoursePurchasePageRes extends CommonRes {
    private static final long serialVersionUID = 4689739855133701790L;
    private CoursePurchasePage purchasePage;

    public CoursePurchasePage getPurchasePage() {
        return purchasePage;
    }

    public void setPurchasePage(CoursePurchasePage purchasePage) {
        this.purchasePage = purchasePage;
    }
}
