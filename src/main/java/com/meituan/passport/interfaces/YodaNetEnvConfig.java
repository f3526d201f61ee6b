/*
 * Yoda net-environment plugin that PassportVerifyCallback.handleError registers, holding the
 * callback that created it.
 */
package com.meituan.passport.interfaces;

import com.meituan.android.yoda.plugins.NetEnvPlugin;
import com.meituan.passport.plugins.PluginRegistry;

import java.util.Objects;

public final class YodaNetEnvConfig extends NetEnvPlugin {
    public final PassportVerifyCallback verifyCallback;

    @Override
    public final int getNetEnv() {
        PassportVerifyCallback passportVerifyCallback = this.verifyCallback;
        PluginRegistry.getInstance().getEnvConfig().isTestEnv();
        // requireNonNull throws when the plugin was built with a null callback; otherwise the
        // fixed value below is returned regardless of environment.
        Objects.requireNonNull(passportVerifyCallback);
        // Always reports the production environment
        return 1;
    }

    public YodaNetEnvConfig(PassportVerifyCallback passportVerifyCallback) {
        this.verifyCallback = passportVerifyCallback;
    }
}
