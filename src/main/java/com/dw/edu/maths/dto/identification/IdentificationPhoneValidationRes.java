/*
 * Response to a phone validation call, adding one Integer, regUI, to the fields inherited from
 * CommonRes; it reads null until set.
 */
package com.dw.edu.maths.dto.identification;

import com.dw.edu.maths.dto.commons.CommonRes;

public class IdentificationPhoneValidationRes extends CommonRes {

    private static final long serialVersionUID = 6108408661647523705L;

    private Integer regUI;

    public Integer getRegUI() {
        return regUI;
    }

    public void setRegUI(Integer regUI) {
        this.regUI = regUI;
    }

}
