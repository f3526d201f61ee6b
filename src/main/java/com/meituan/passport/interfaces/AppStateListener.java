/*
 * Listener contract with three no-argument callbacks: background, foreground and login expiry.
 */
package com.meituan.passport.interfaces;

public interface AppStateListener {
    void onBackground();

    void onForeground();

    void onLoginExpired();
}
