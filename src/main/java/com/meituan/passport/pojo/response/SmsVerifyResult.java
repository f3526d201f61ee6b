package com.meituan.passport.pojo.response;

/**
 * A passed SMS verification: the response code that the login request then sends.
 */
public class SmsVerifyResult extends SmsResult {
    public String responseCode;
}
