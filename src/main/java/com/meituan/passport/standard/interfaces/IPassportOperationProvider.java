/*
 * Host hooks to set a state, store an int preference and read the token.
 */
package com.meituan.passport.standard.interfaces;

public interface IPassportOperationProvider {
    void setState(int state);

    void putInt(String prefKey, int prefValue);

    String getToken();
}
