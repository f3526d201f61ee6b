package com.meituan.passport.pojo;

/**
 * The data of a second-check error that asks to confirm a sign-up: the message to show and the
 * ticket of the check.
 */
public class SecondaryCheckConfirmData {
    public String secondaryRegisterMessage;
    public String userTicket;
}
