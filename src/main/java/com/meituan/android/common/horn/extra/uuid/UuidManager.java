/*
 * Lazily built singleton whose holder class creates one UuidClient, which getClient returns as
 * UuidClientApi.
 */
package com.meituan.android.common.horn.extra.uuid;

public final class UuidManager {
    /**
     * Public and non-final, so getClient returns whichever client is currently assigned.
     */
    public UuidClient client = new UuidClient();

    public static final class InstanceHolder {
        public static final UuidManager instance = new UuidManager();
    }

    public static UuidManager getInstance() {
        return InstanceHolder.instance;
    }

    public final UuidClientApi getClient() {
        return client;
    }
}
