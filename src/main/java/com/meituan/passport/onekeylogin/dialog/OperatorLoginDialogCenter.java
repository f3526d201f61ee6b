/*
 * Single enum instance holding one mutable security phone string, which stays null until
 * setSecurityPhone is called.
 */
package com.meituan.passport.onekeylogin.dialog;

public enum OperatorLoginDialogCenter {
    INSTANCE;

    private String securityPhone;

    public final String getSecurityPhone() {
        return this.securityPhone;
    }

    public final void setSecurityPhone(String securityPhone) {
        this.securityPhone = securityPhone;
    }

}
