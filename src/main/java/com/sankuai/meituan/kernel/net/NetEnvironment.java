package com.sankuai.meituan.kernel.net;

/**
 * The app environment the network kernel is started with (NetInitConfig's transition handler):
 * city, user and login state, build flavour, current page and location, each read at call time.
 * The one-letter methods are lifecycle hooks the app leaves empty.
 */
public abstract class NetEnvironment {

    public abstract long getCityId();

    public abstract String getToken();

    public abstract String getLoginType();

    public abstract boolean isInternalTest();

    public abstract long getUserId();

    public abstract String getCurrentActivityName();

    /** The location the app holds for the network layer, or null. */
    public abstract Object getLocation();

    public void W() {
    }

    public void g() {
    }

    public void h() {
    }

    public void a0() {
    }

    public void b0() {
    }

    public void k() {
    }

    public void b() {
    }
}
