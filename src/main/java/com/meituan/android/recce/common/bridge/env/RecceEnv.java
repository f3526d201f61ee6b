/*
 * Bridge API taking no arguments that returns the current environment as JSON bytes; its
 * resultList names the keys EnvInfo writes, plus os.ANDROID, for capability queries.
 */
package com.meituan.android.recce.common.bridge.env;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;

public class RecceEnv extends RecceCustomApi{
    @RecceInterface(paramsList = {}, resultList = {
            "os",
            "os.ANDROID",
            "osVersion",
            "device",
            "appName",
            "appVersion",
            "recceVersion",
            "displayWidth",
            "displayHeight",
            "userId",
            "uuid",
            "pixelRatio",
            "appLayoutDirection"
        })
    public byte[] getEnv() {
        // The context passed on is null when none was set.
        EnvInfo envInfo = new EnvInfo(getRecceContext());
        return envInfo.toJSONObject().toString().getBytes();
    }
}
