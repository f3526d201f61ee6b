package com.meituan.passport.pojo.response;

import java.io.Serializable;

/**
 * What an SMS verification (yoda) hands back: the request code it ran under and its action
 * (3 = sign-up).
 */
public class SmsResult implements Serializable {
    public int action;
    public String requestCode;
}
