package com.meituan.passport.pojo;

/**
 * An account this device was signed in with before, kept so that the user can switch back to it
 * with its ticket.
 */
public class ExchangeableUser {

    public long userId;

    public String userName;

    public String phoneNum;

    public String avatarUrl;

    public String ticket;
}
