/*
 * Holds the API path used to look up course order payment.
 */
package com.dw.edu.maths.dto.member;

public class IMember {
    /** apis路径-查询课程订单支付 */
    public static String APIPATH_EDU_COURSE_ORDER_PAY_GET = "/edu/course/order/pay/get";
}
