/*
 * Captures the full StoreThresholdInfo type as a Gson TypeToken so its Type can be handed to a
 * Gson deserialization call.
 */
package com.meituan.met.mercury.load.utils;

import com.google.gson.reflect.TypeToken;
import com.meituan.met.mercury.load.bean.StoreThresholdInfo;

class StoreThresholdInfoToken extends TypeToken<StoreThresholdInfo> {
    public StoreThresholdInfoToken() {
    }
}
