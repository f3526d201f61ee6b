/*
 * Converts between JSON text, Gson trees, maps and Java objects, mostly through GsonProvider2's
 * Gson with adapters. fromJson2 is the parsing entry point, with shortcuts for String and Boolean
 * targets. toJsonElement turns any input into a tree and feeds toJsonObject and toMap. Those
 * conversions catch failures, report them through ThrowableHolder and return null or an empty
 * object or map, while fromJson2 lets JsonSyntaxException reach its caller.
 */
package com.meituan.android.pay.base.utils.serialize;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.pay.base.utils.exception.ThrowableHolder;
import com.meituan.android.pay.base.utils.function.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func0;

public final class JsonUtils {

    public static <T> T fromJson2(final String json, Class<T> clazz) throws JsonSyntaxException {
        if (clazz == String.class) {
            // A String target gets the raw text back unparsed, so the input "\"x\"" comes back
            // with its quotes.
            return (T) json;
        } else if (clazz == Boolean.class) {
            // Boolean.valueOf gives true only for "true" in any letter case; anything else, null
            // included, gives false.
            return (T) Boolean.valueOf(json);
        } else {
            // Every other type goes through Gson with the custom adapters; a null json makes Gson
            // return null.
            return GsonProvider2.getGsonWithAdapters().fromJson(json, clazz);
        }
    }

    @Nullable
    public static JsonElement toJsonElement(Object object) {
        try {
            if (object instanceof JsonElement) {
                return (JsonElement) object;
            } else if (object instanceof String) {
                final String string = (String) object;
                // An empty string becomes the JSON string "" instead of being parsed, since
                // parsing empty text would give no element.
                if (TextUtils.isEmpty(string)) {
                    return new JsonPrimitive("");
                } else {
                    // Non-empty text is parsed as JSON rather than wrapped as a string, so
                    // "{\"a\":1}" becomes an object; text that fails to parse is caught below and
                    // gives null.
                    return fromJson2(string, JsonElement.class);
                }
            } else if (object == null) {
                return null;
            } else {
                return GsonProvider2.getGsonWithAdapters().toJsonTree(object);
            }
        } catch (Exception e) {
            ThrowableHolder.wrap(e).dispose();
            return null;
        }
    }

    @NonNull
    public static JsonObject toJsonObject(Object object) {
        JsonElement element = toJsonElement(object);
        // Arrays, primitives, JSON null and failed conversions all fall back to an empty
        // JsonObject, so the result is never null.
        if (element == null || !element.isJsonObject()) {
            element = new JsonObject();
        }
        return element.getAsJsonObject();
    }

    @NonNull
    public static Map<String, Object> toMap(Object object) {

        Map<String, Object> result = null;

        try {
            JsonElement element = toJsonElement(object);
            if (element != null) {
                // The tree is turned into a map by the Gson with adapters, using the adapter
                // registered for Map<String, Object>.
                result = GsonProvider2.getGsonWithAdapters().fromJson(element, TypeTokens.mapOfObjectType);
            }
        } catch (Exception ex) {
            ThrowableHolder.wrap(ex).dispose();
        }

        return StringUtils.orDefault(result, new Func0<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() {
                return new HashMap<>();
            }
        });
    }

    public static String toJsonString(Object object) {
        if (null == object) {
            // null becomes an empty string, not the text "null".
            return "";
        } else if (object instanceof String) {
            return (String) object;
        } else if (object instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) object;
            // Primitives give their bare text: the JSON string "x" gives x without quotes, and the
            // number 1 gives "1".
            return primitive.getAsString();
        } else if (object instanceof JsonElement) {
            // Objects, arrays and JsonNull give their JSON text; JsonNull gives "null".
            return object.toString();
        } else {
            return GsonProvider2.getGsonWithAdapters().toJson(object);
        }
    }

    /**
     * Same as fromJson2, except that any exception, parse errors included, gives null.
     */
    public static <T> T fromJsonOrNull(String result, Class<T> clazz) {
        try {
            return fromJson2(result, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isJsonNull(JsonElement json) {
        return json == null || json.isJsonNull();
    }

    public static String toNonNullString(Object object) {
        String s = toJsonString(object);
        return s == null ? "" : s;
    }

    /**
     * Gson使用的类型标记
     */
    public static final class TypeTokens {

        /**
         * Map&lt;String, Object&gt;
         */
        public static final Type mapOfObjectType;

        static {
            new TypeToken<Map<String, String>>() {
            }.getType();
            mapOfObjectType = new TypeToken<Map<String, Object>>() {
            }.getType();
            new TypeToken<Map<String, JsonObject>>() {
            }.getType();
            new TypeToken<Map<String, JsonElement>>() {
            }.getType();
            new TypeToken<List<String>>() {
            }.getType();
            new TypeToken<List<JsonObject>>() {
            }.getType();
            new TypeToken<List<JsonElement>>() {
            }.getType();
        }

    }
}
