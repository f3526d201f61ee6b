/*
 * Exposes token, login state and logout; PortalFragment delegates these to its activity.
 */
package com.dianping.portal.feature;

public interface LoginProvider {
    String getToken();

    boolean isLogin();

    void logout();
}
