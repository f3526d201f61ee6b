package com.meituan.passport.pojo;

/**
 * The passport's common switches from its Horn config, read with Gson: the field names are the
 * JSON keys. Every switch is off until a config sets it.
 */
public class CommonHornBean {

    public boolean enableLogoutWhenCheckTimeOut;

    public boolean disableBindTokenMpe;

    public boolean disableStandardCookie;

    public boolean disableStandardCookieMonitor;

    public boolean disableNetIdOAuth;

    public boolean recommendShowAgreement;

    @Override
    public String toString() {
        return "CommonHornBean{" +
                "enableLogoutWhenCheckTimeOut=" + enableLogoutWhenCheckTimeOut +
                ", disableBindTokenMpe=" + disableBindTokenMpe +
                ", disableStandardCookie=" + disableStandardCookie +
                ", disableStandardCookieMonitor=" + disableStandardCookieMonitor +
                ", disableNetIdOAuth=" + disableNetIdOAuth +
                ", recommendShowAgreement=" + recommendShowAgreement +
                '}';
    }
}
