package com.meituan.android.neohybrid.util.gson;

import com.google.gson.Gson;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;

/**
 * The util-side name of the container's shared Gson: hands on to {@link GsonProvider}, so both
 * names give the same instance.
 */
public final class GsonProvider2 {
    private GsonProvider2() {
    }

    public static Gson getGson() {
        return GsonProvider.getGson();
    }
}
