/*
 * Holds shared constants for phone and email identification: integer codes naming why a phone is
 * validated, a nested pair of phone-validate type codes, and the relative request paths of the
 * identification endpoints.
 */
package com.dw.edu.maths.dto.identification;

public class IIdentification {

    /**
     * Codes 0 to 5 name the reason for a phone validation; the nested PhoneValidateType reuses 1
     * and 2 with other meanings, so a bare 1 or 2 does not say which set it belongs to.
     */
    public static final Integer VALIDATION_PHONE_ALL = 0;
    public static final Integer VALIDATION_PHONE_REGISTER = 1;
    public static final Integer VALIDATION_PHONE_UNREGISTER = 2;
    public static final Integer VALIDATION_PHONE_UNBIND_MACHINE = 3;
    public static final Integer VALIDATION_PHONE_LOGIN = 4;
    public static final Integer VALIDATION_PHONE_CANCELLATION = 5;

    public static class PhoneValidateType {
        public static final Integer login = 1;
        public static final Integer registe = 2;
    }

    /**
     * Phone paths share the /identification/phone prefix, and the email path sits under
     * /identification/email.
     */
    public static final String APIPATH_IDENTIFICATION_PHONE_CERT_CODE_SEND = "/identification/phone/cert/code/send";
    public static final String APIPATH_IDENTIFICATION_PHONE_CERT_CODE_LOGIN = "/identification/phone/cert/code/login";
    public static final String APIPATH_IDENTIFICATION_PHONE_CERT_CODE_CHECK = "/identification/phone/cert/code/check";
    public static final String APIPATH_IDENTIFICATION_PHONE_PWDRESET_LOGIN = "/identification/phone/pwdreset/login";
    /*
     * 验证手机
     */
    public static final String APIPATH_IDENTIFICATION_PHONE_VALIDATE = "/identification/phone/validate";
    /**
     * 换绑手机
     */
    public static final String APIPATH_IDENTIFICATION_PHONE_BIND = "/identification/phone/rebind";

    /**
     * 邮箱绑定
     */
    public static final String APIPATH_IDENTIFICATION_EMAIL_BIND = "/identification/email/rebind";
}
