package com.meituan.passport.interfaces;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * A login way of its own flow (e.g. the network identity, "wangzheng" in the ServiceLoader table),
 * started from a fragment with the way's client id and extra values.
 */
public interface CustomOAuthProvider {

    void startOAuth(Fragment fragment, String clientId, Map<String, Object> extra);
}
