package com.meituan.retail.core.android.init.account;

/**
 * Returns a constant; registered by AccountInitializer only outside the online environment.
 */
public final class YodaNetEnvPlugin extends com.meituan.android.yoda.plugins.b_2 {
    @Override
    public final int getNetEnv() {
        return 5;
    }
}
