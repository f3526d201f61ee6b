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

    public boolean enableOneKeyMonitor;

    /** Least time in ms between two phone prefetches of a signed-in user, by operator ("0" telecom, "1" mobile, "2" unicom); none: no limit. */
    public java.util.Map<String, Long> preloginIntervals;

    /** Whether a phone prefetch may start while another one is running. */
    public boolean allowParallelPrelogin;

    @Override
    public String toString() {
        return "CommonHornBean{" +
                "enableLogoutWhenCheckTimeOut=" + enableLogoutWhenCheckTimeOut +
                ", disableBindTokenMpe=" + disableBindTokenMpe +
                ", disableStandardCookie=" + disableStandardCookie +
                ", disableStandardCookieMonitor=" + disableStandardCookieMonitor +
                ", disableNetIdOAuth=" + disableNetIdOAuth +
                ", recommendShowAgreement=" + recommendShowAgreement +
                ", enableOneKeyMonitor=" + enableOneKeyMonitor +
                ", preloginIntervals=" + preloginIntervals +
                ", allowParallelPrelogin=" + allowParallelPrelogin +
                '}';
    }
}
