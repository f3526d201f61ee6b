package com.meituan.passport.pojo;

/**
 * The server's answer to a log-info report: for an account switch, the ticket that lets the
 * previous account sign in again.
 */
public class ResetTokenData {

    public Data data;

    public static class Data {
        public String ticket;
    }
}
