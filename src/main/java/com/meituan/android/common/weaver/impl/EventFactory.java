/*
 * A page-timeline step event of type "ps:step" that holds the layer, key and timestamp it is built
 * with. toJson writes only the layer's enum constant name and the key. The time is exposed through
 * getTimestamp and is not written into the JSON.
 */
package com.meituan.android.common.weaver.impl;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.diagnose.PageStepLayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a page's timeline: the layer that took it, its key and its time. Serialized as "l"
 * (layer) and "k" (key).
 */
public final class EventFactory implements WeaverEvent {
    public static final String TYPE = "ps:step";

    public final PageStepLayer layer;
    public final String key;
    public final long timestamp;

    public EventFactory(@NonNull PageStepLayer layer, @NonNull String key, long timestamp) {
        this.layer = layer;
        this.key = key;
        this.timestamp = timestamp;
    }

    @NonNull
    public static EventFactory create(@NonNull PageStepLayer layer, @NonNull String key, long timestamp) {
        return new EventFactory(layer, key, timestamp);
    }

    @NonNull
    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // name() gives the enum constant's declared name, so renaming a PageStepLayer constant
            // changes the "l" value in the JSON.
            json.put("l", layer.name());
            json.put("k", key);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
