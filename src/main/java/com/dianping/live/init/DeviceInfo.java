package com.dianping.live.init;

import android.content.Context;

import com.meituan.uuid.GetUUID;

/** The device facts the live pages send: its uuid. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getUuid(Context context) {
        return GetUUID.getInstance().getUUID(context);
    }
}
