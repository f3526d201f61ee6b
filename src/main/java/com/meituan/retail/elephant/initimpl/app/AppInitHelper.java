package com.meituan.retail.elephant.initimpl.app;

import com.meituan.retail.c.android.account.AccountParam;
import com.meituan.retail.c.android.account.RetailAccountManager;

/** The init settings that the app's request helpers read. */
public final class AppInitHelper {

    private static final InitConfig INIT_CONFIG = new InitConfig();

    private AppInitHelper() {
    }

    public static InitConfig getInitConfig() {
        return INIT_CONFIG;
    }

    /** The account parameters are those the account manager was initialised with (null before). */
    public static final class InitConfig {
        public AccountParam getAccountParam() {
            return RetailAccountManager.getInstance().getAccountParam();
        }
    }
}
