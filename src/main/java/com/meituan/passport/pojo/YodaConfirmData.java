package com.meituan.passport.pojo;

/**
 * What a login held for Yoda verification hands on to the login after it: the user ticket that
 * the verify-login request sends with the stored phone.
 */
public class YodaConfirmData {

    public String userTicket;
}
