package com.meituan.passport.pojo.response;

import java.io.Serializable;

/**
 * The server's answer to a request for an SMS code: the request code that the verification goes
 * on with, the verification action, and its type (1 = voice code).
 */
public class SmsRequestCode implements Serializable {
    public String value;
    public int action;
    public int type;
}
