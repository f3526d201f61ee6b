package com.sankuai.xm.base.service;

import com.sankuai.xm.im.EnvSettings;
import com.sankuai.xm.im.IMClient;

import java.util.Locale;

/**
 * The IM client's identity, as its per-user stores are keyed: the server environment the client
 * was set up with (prefix) and the logged-in user's id (suffix).
 */
public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    /** "release", "staging" or "test" (upper case unless lowerCase); null before the client is set up. */
    public String getIdPrefix(boolean lowerCase) {
        EnvSettings settings = IMClient.getInstance().getEnvSettings();
        if (settings == null) {
            return null;
        }
        String env = settings.getEnv().name().substring("ENV_".length());
        return lowerCase ? env.toLowerCase(Locale.ROOT) : env;
    }

    /** The logged-in user's id, or null when nobody is logged in. */
    public String getIdSuffix() {
        long uid = IMClient.getInstance().getUid();
        return uid == 0 ? null : String.valueOf(uid);
    }
}
