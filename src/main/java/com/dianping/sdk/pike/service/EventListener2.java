package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.auth.AuthInfo;

/**
 * What a business hears of its link: start and stop, login, authentication and route changes.
 */
public interface EventListener2 {
    void onStart();

    void onStop();

    void onLoginSuccess();

    void onAuthResult(AuthInfo authInfo);

    void onRouteChanged(String route);
}
