package com.hihonor.push.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Null-safe walk over a Gson tree: every step on a missing or mistyped node gives an empty
 * wrapper, and the readers then give null, 0 or false.
 */
public final class y {
    private final JsonElement element;

    private y(JsonElement element) {
        this.element = element;
    }

    public static y k(JsonElement element) {
        return new y(element);
    }

    /**
     * Text that does not parse gives an empty wrapper.
     */
    public static y l(String json) {
        try {
            return new y(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return new y(null);
        }
    }

    /**
     * In an array of plugin entries, the first object whose "plugin_name" is the given name.
     */
    public y i(String pluginName) {
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonObject() && pluginName.equals(k(item).j("plugin_name").g())) {
                    return new y(item);
                }
            }
        }
        return new y(null);
    }

    public y j(String key) {
        return new y(element != null && element.isJsonObject() ? element.getAsJsonObject().get(key) : null);
    }

    public JsonObject f() {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public String g() {
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    public long e() {
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsLong() : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean d() {
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }
}
