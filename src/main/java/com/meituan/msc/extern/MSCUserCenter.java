package com.meituan.msc.extern;

/**
 * The signed-in user as the container sees it; the host supplies it via
 * MSCEnvHelper.setMSCUserCenter.
 */
public interface MSCUserCenter {

    String getToken();

    boolean isLogin();
}
