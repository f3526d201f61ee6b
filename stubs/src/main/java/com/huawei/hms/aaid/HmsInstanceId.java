package com.huawei.hms.aaid;

import android.content.Context;

/**
 * Stand-in for the Huawei HMS instance-id SDK (the vendor SDK is not served). There are no HMS
 * core services here, so getting a token fails as it does on a device without them.
 */
public final class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws Exception {
        throw new Exception("HMS Core is not available");
    }
}
