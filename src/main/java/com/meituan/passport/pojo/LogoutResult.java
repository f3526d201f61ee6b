package com.meituan.passport.pojo;

/**
 * The account server's answer to the logout check; code 0 lets the logout go on.
 */
public class LogoutResult {

    public int code;
}
