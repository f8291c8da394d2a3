/*
 * Constants for payments: a payment type value, a user key, and the pay_result strings that the
 * payment SDK reports, which are compared as plain strings.
 */
package com.dorvetec.ohbike.staticinfo;

public class PaymentStatic {

    public static final int PAYMENT_TYPE_NORMAL = 0;
    public static final String PAYMENT_PINGPP_USER_KEY = "YOUR_PINGPP_APP_KEY";

    // The pay_result strings of the payment SDK
    public static final String PAYMENT_RESULT_SUCCESS = "success";
    public static final String PAYMENT_RESULT_FAIL = "fail";
    public static final String PAYMENT_RESULT_CANCEL = "cancel";
    public static final String PAYMENT_RESULT_INVALID = "invalid";
}
