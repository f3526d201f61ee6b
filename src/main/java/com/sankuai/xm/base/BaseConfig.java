package com.sankuai.xm.base;

import com.sankuai.xm.network.setting.EnvType;

/**
 * The IM SDK's process-wide base settings that HostManager reads: the server environment, the
 * long-link port (0 while unset), the region and the JSON of region-specific hosts (IM.URL).
 */
public final class BaseConfig {
    private static final BaseConfig INSTANCE = new BaseConfig();

    private volatile EnvType envType = EnvType.ENV_RELEASE;
    private volatile short port;
    private volatile String region = "";
    private volatile String imUrlConfig;

    public static BaseConfig getInstance() {
        return INSTANCE;
    }

    public EnvType getEnvType() {
        return envType;
    }

    /** A null type keeps the current one. */
    public void setEnvType(EnvType envType) {
        if (envType != null) {
            this.envType = envType;
        }
    }

    public short getPort() {
        return port;
    }

    public String getRegion() {
        return region;
    }

    public String getImUrlConfig() {
        return imUrlConfig;
    }
}
