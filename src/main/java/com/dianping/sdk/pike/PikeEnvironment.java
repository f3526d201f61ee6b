package com.dianping.sdk.pike;

/**
 * What the host app hands Pike at start-up (PikeRuntime.init(context, platformId, environment)).
 */
public final class PikeEnvironment {

    private PikeEnvironment() {
    }

    /** Gives Pike a value only the host knows: the device's union id. */
    public interface ValueProvider {
        String provide();
    }
}
