package com.meituan.msi.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON helpers of the MSI layer over one shared Gson.
 */
public final class JsonUtils {
    public static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * The parsed body of a request: the parameter object (a), or why it could not be read.
     */
    public static final class BodyResult {
        public Object a;
        /** The same body, under the name the adapters read it by. */
        public Object data;
        public String message;

        public BodyResult(Object body, String message) {
            this.a = body;
            this.data = body;
            this.message = message;
        }

        public boolean isValid() {
            return message == null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static String toJsonString(Object obj) {
        return obj == null ? null : GSON.toJson(obj);
    }

    /** The object as a JSON object; null when it is null or no JSON object. */
    public static JsonObject toJsonObject(Object obj) {
        if (obj == null) {
            return null;
        }
        JsonElement element = obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** One object with the members of all the given objects; a later one wins on the same name. */
    public static JsonObject merge(JsonObject[] objects) {
        JsonObject result = new JsonObject();
        if (objects == null) {
            return result;
        }
        for (JsonObject obj : objects) {
            if (obj == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
