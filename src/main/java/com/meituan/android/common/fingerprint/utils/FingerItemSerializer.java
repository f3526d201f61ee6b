/*
 * Gson serializer that writes a FingerItem as its data when success is true and as its reason
 * otherwise. It sends a perf record for every item it serializes.
 */
package com.meituan.android.common.fingerprint.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.meituan.android.common.fingerprint.info.FingerprintInfo;
import com.meituan.android.common.fingerprint.info.Perf;

import java.lang.reflect.Type;

public class FingerItemSerializer<T> implements JsonSerializer {

    @Override
    public final JsonElement serialize(Object src, Type type, JsonSerializationContext jsonSerializationContext) {
        FingerprintInfo.FingerItem item = (FingerprintInfo.FingerItem) src;

        // Reported before the success check, so failed items are counted too.
        Perf.report_perf(item);

        if (item.success) {
            return jsonSerializationContext.serialize(item.data);
        }
        return jsonSerializationContext.serialize(item.reason);
    }
}
