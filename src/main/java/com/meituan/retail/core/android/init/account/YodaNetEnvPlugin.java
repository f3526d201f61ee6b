/*
 * Reports a fixed net environment value to Yoda; it is registered only when not online.
 */
package com.meituan.retail.core.android.init.account;

public final class YodaNetEnvPlugin extends com.meituan.android.yoda.plugins.NetEnvPlugin {
    @Override
    public final int getNetEnv() {
        return 5;
    }
}
