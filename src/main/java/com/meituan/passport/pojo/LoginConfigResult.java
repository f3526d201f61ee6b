package com.meituan.passport.pojo;

/**
 * The sign-in configuration as far as carrier one-key sign-in goes.
 */
public class LoginConfigResult {

    public OperatorSwitchData operatorSwitchData;

    /** Which carriers' one-key sign-in is switched on. */
    public static class OperatorSwitchData {
        public boolean mobileOperatoeOpen;
        public boolean unicomOperatorOpen;
        public boolean telecomOperatorOpen;
    }
}
