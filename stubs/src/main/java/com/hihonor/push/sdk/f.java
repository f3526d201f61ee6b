package com.hihonor.push.sdk;

import android.content.Context;

import com.hihonor.push.sdk.internal.HonorPushErrorEnum;

/**
 * Stand-in for the Honor push SDK's availability check (the vendor SDK is not served): the Honor
 * push service is never installed here, so the check answers "service missing".
 */
public final class f {
    private f() {
    }

    public static int m(Context context) {
        return HonorPushErrorEnum.ERROR_SERVICE_MISSING.statusCode;
    }
}
