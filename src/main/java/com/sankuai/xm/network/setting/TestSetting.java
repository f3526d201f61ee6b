/*
 * Built-in test environment with fixed hosts on port 8400. HostManager uses it as the default for
 * ordinal 2, and it shares the static signal store.
 */
package com.sankuai.xm.network.setting;

public final class TestSetting extends AbstractSetting {

    @Override
    public final String getLvsTcpHost() {
        return "lvs.test.example";
    }

    @Override
    public final String getSignalHost(int signalType) {
        return "signal.test.example";
    }

    /**
     * Here the web and API URLs are identical, unlike in staging.
     */
    @Override
    public final String getHttpUrl() {
        return "https://api.test.example";
    }

    @Override
    public final String getApiUrl() {
        return "https://api.test.example";
    }

    @Override
    public final short getPort() {
        return 8400;
    }

    @Override
    public final void onActivate() {

    }

    @Override
    public final void onDeactivate() {

    }

    @Override
    public final EnvType getType() {
        return EnvType.ENV_TEST;
    }
}
