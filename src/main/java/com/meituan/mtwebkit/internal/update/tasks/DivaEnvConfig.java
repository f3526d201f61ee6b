/*
 * Adapts an EnvInfo to the loader's LoaderConfig, so the resource loader reads channel, app id,
 * user id and UUID from that environment info; each getter delegates to the stored object on every
 * call.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.mtwebkit.internal.env.EnvInfo;

public final class DivaEnvConfig extends LoaderConfig {
    public final EnvInfo envInfo;

    public DivaEnvConfig(EnvInfo envInfo) {
        this.envInfo = envInfo;
    }

    @Override
    public String getChannel() {
        return envInfo.getChannel();
    }

    @Override
    public int getMobileAppId() {
        return envInfo.getAppID();
    }

    @Override
    public String getUserId() {
        return envInfo.getUserId();
    }

    @Override
    public String getUuid() {
        return envInfo.getUUID();
    }
}
