/*
 * Callback pair for login and logout; onLoginSuccess receives the new token.
 */
package com.meituan.retail.elephant.init;

public interface AppEventListener {

    void onLoginSuccess(String token);

    void onLogout();

}
