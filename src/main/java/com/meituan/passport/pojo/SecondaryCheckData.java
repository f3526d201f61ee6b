package com.meituan.passport.pojo;

/**
 * The account a number was last bound to, as the server sends it with a second-check error
 * (101159, 101320): shown on the identity check page so the user can tell whether it is theirs.
 */
public class SecondaryCheckData {
    public String avatar;
    public String userName;
    public String userTicket;
    public boolean systemUsername;
    public String maskMobile;
    public String realName;
    public String regTime;
}
