/*
 * Built-in staging environment with fixed placeholder hosts and port 80. HostManager uses it as
 * the default for ordinal 1, and it inherits the shared signal store.
 */
package com.sankuai.xm.network.setting;

public final class StagingSetting extends AbstractSetting {

    @Override
    public final String getLvsTcpHost() {
        return "lvs.st.example";
    }

    @Override
    public final String getSignalHost(int signalType) {
        // Returns the same host for every signal type.
        return "signal.st.example";
    }

    @Override
    public final String getHttpUrl() {
        return "https://web.st.example";
    }

    @Override
    public final String getApiUrl() {
        return "https://api.st.example";
    }

    @Override
    public final short getPort() {
        return 80;
    }

    @Override
    public final void onActivate() {

    }

    @Override
    public final void onDeactivate() {

    }

    @Override
    public final EnvType getType() {
        return EnvType.ENV_STAGING;
    }
}
