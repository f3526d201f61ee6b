package com.meituan.android.common.aidata.utils;

import com.google.gson.Gson;

/** The Gson the MSI bridge converts its parameters with. */
public final class GsonHolder {
    private GsonHolder() {
    }

    public static Gson getGson() {
        return GsonUtils.getGson();
    }
}
