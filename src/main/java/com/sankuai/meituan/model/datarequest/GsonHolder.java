package com.sankuai.meituan.model.datarequest;

import com.google.gson.Gson;

/**
 * The plain Gson the model's deserializers hand the rest of an object to once they have taken out
 * the fields they read by hand. It has none of those deserializers, so they don't call themselves.
 */
public final class GsonHolder {
    public static final Gson gson = new Gson();

    private GsonHolder() {
    }
}
