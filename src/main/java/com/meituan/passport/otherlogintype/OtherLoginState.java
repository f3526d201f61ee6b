/*
 * Keeps one shared login ticket in a lazily created singleton built with double-checked locking on
 * the volatile field; access to the ticket itself is not synchronized, and clearing sets an empty
 * string, not null.
 */
package com.meituan.passport.otherlogintype;

public final class OtherLoginState {
    public volatile static OtherLoginState instance;
    public String ticket;

    public static OtherLoginState getInstance() {
        if (instance == null) {
            synchronized (OtherLoginState.class) {
                if (instance == null) {
                    instance = new OtherLoginState();
                }
            }
        }
        return instance;
    }

    public final void clearTicket() {
        ticket = "";
    }

    public final String getTicket() {
        return ticket;
    }

    public final void setTicket(String newTicket) {
        ticket = newTicket;
    }
}
