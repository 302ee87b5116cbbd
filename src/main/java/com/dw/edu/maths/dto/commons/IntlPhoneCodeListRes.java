/*
 * Response that adds a list of international phone codes to CommonRes; the list is null until set,
 * and an empty list is passed through unchanged.
 */
package com.dw.edu.maths.dto.commons;

import java.util.List;

public class IntlPhoneCodeListRes extends CommonRes {

    private static final long serialVersionUID = -7091516716956496518L;

    private List<IntlPhoneCode> intlPhoneCodes;

    public IntlPhoneCodeListRes() {
        super();
    }

    public List<IntlPhoneCode> getIntlPhoneCodes() {
        return intlPhoneCodes;
    }

    public void setIntlPhoneCodes(List<IntlPhoneCode> intlPhoneCodes) {
        this.intlPhoneCodes = intlPhoneCodes;
    }

}
