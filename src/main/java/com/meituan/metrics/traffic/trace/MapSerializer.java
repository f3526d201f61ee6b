/*
 * Converts the download id-to-timestamp map to and from JSON with Gson so the storage center can
 * persist it as a string.
 */
package com.meituan.metrics.traffic.trace;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.StringSerializer;
import com.meituan.android.common.metricx.utils.Logger2;

import java.util.Map;

public final class MapSerializer implements StringSerializer {

    public final Gson gson = new Gson();

    @Override
    public final Object deserializeFromString(String data) {
        // Parse failures are logged, and null is returned instead of a map.
        Map<Long, Long> map = null;
        try {
            map = gson.fromJson(data, new MapTypeToken().getType());
        } catch (Throwable e) {
            Logger2.debugFormat("DownloadReceiver", "deserializeFromString error:", e.getLocalizedMessage());
        }
        return map;
    }

    @Override
    public final String serializeAsString(Object object) {
        // The cast requires the object to be a map of Long to Long.
        Map<Long, Long> map = (Map<Long, Long>) object;
        return gson.toJson(map);
    }
}
