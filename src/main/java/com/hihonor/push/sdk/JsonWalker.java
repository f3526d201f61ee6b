package com.hihonor.push.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Null-safe walk over a Gson tree: every step on a missing or mistyped node gives an empty
 * wrapper, and the readers then give null, 0 or false.
 */
public final class JsonWalker {
    private final JsonElement element;

    private JsonWalker(JsonElement element) {
        this.element = element;
    }

    public static JsonWalker of(JsonElement element) {
        return new JsonWalker(element);
    }

    /**
     * Text that does not parse gives an empty wrapper.
     */
    public static JsonWalker parse(String json) {
        try {
            return new JsonWalker(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return new JsonWalker(null);
        }
    }

    /**
     * In an array of plugin entries, the first object whose "plugin_name" is the given name.
     */
    public JsonWalker pluginNamed(String pluginName) {
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonObject() && pluginName.equals(of(item).get("plugin_name").asString())) {
                    return new JsonWalker(item);
                }
            }
        }
        return new JsonWalker(null);
    }

    public JsonWalker get(String key) {
        return new JsonWalker(element != null && element.isJsonObject() ? element.getAsJsonObject().get(key) : null);
    }

    public JsonObject asObject() {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public String asString() {
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    public long asLong() {
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsLong() : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean asBoolean() {
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }
}
