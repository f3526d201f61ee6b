package com.meituan.crashreporter.container;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page container, known by its uuid, listed in crash reports.
 */
public final class ContainerEntry {
    public final String uuid;

    public ContainerEntry(String uuid) {
        this.uuid = uuid;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
