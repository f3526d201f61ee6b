package com.meituan.passport.handler.resume.recommend.data;

import java.io.Serializable;

/**
 * The error data of a login whose account has no phone bound: the account's state (100 and 128:
 * locked), whether it must be verified first and under which request code, and the tickets the
 * bind or unlock page goes on with.
 */
public class NotBindPhoneErrorData implements Serializable {
    public int userstatus;
    public boolean needVerify;
    public String requestCode;
    public String ticket;
    public String bindMobileLoginTicket;
}
