package com.meituan.retail.c.android.base.device;

import com.meituan.retail.core.android.base.uuid.UuidProvider;

/**
 * The device's identity as the retail pages use it (trace and session prefixes, the uuid query
 * parameter): the app's uuid, empty in privacy mode.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static String getUuid() {
        String uuid = UuidProvider.getUuid();
        return uuid == null ? "" : uuid;
    }

    /** The locally generated id, which exists even before a uuid is issued. */
    public static String getXuuid() {
        String xuuid = UuidProvider.getLocalId();
        return xuuid == null ? "" : xuuid;
    }

    public static String getDeviceId() {
        return getUuid();
    }
}
