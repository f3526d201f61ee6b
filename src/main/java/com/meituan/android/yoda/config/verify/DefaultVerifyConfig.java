package com.meituan.android.yoda.config.verify;

import com.meituan.android.common.mtguard.utils.ShellSettingsStore;

/**
 * The config of one verification: obtained with the values the host app set
 * (ShellSettingsStore.setVerifyConfig), then started with the caller's config, whose values win,
 * and stopped when the verification ends.
 */
public final class DefaultVerifyConfig extends VerifyConfig {

    public boolean running;

    public static DefaultVerifyConfig obtain() {
        DefaultVerifyConfig config = new DefaultVerifyConfig();
        config.copyFrom(ShellSettingsStore.verifyConfigProvider);
        return config;
    }

    public void start(VerifyConfig config) {
        copyFrom(config);
        running = true;
    }

    public void stop() {
        running = false;
    }
}
