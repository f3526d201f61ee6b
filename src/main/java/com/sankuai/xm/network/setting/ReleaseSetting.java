package com.sankuai.xm.network.setting;

/**
 * Fixed release hosts, used when no region config or cached setting names others. The signal type
 * is ignored, and the activation hooks do nothing.
 */
public final class ReleaseSetting extends AbstractSetting {

    @Override
    public final String getLvsTcpHost() {
        return "lvs.example";
    }

    @Override
    public final String getSignalHost(int signalType) {
        return "signal.example";
    }

    @Override
    public final String getHttpUrl() {
        return "https://web.example";
    }

    @Override
    public final String getApiUrl() {
        return "https://api.example";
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
        return EnvType.ENV_RELEASE;
    }
}
