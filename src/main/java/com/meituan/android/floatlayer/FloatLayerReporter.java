package com.meituan.android.floatlayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the float layer's analytics: a banner shown on a page is a model view of that page.
 */
public final class FloatLayerReporter {
    public static final String CHANNEL = "floatlayer";
    public static final String BID_BANNER_SHOW = "b_floatlayer_banner_mv";

    private FloatLayerReporter() {
    }

    /** The payload's fields become the event's values; a null payload writes nothing. */
    public static void reportBannerShow(JsonObject params) {
        if (params == null) {
            return;
        }
        Map<String, Object> lab = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            JsonElement value = entry.getValue();
            lab.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        Object cid = lab.get("cid");
        Statistics.getChannel(CHANNEL).writeModelView(null, BID_BANNER_SHOW, lab, cid == null ? null : cid.toString());
    }
}
