/*
 * Static conversions between Gson JSON trees, Java maps and sets, Android Bundles and URIs, and
 * retrofit2 request bodies. JSON leaves are mapped to Java types and back by matching concrete
 * classes such as String, boxed numbers, Boolean and Character. jsonObjectToMap and jsonArrayToSet
 * recurse into each other for nested data. Several methods recover from bad input by returning an
 * empty or default value instead of throwing, while readJsonBody passes IOException on. Query
 * parsing is handed to UriUtils.parseQueryInto.
 */
package com.meituan.android.neohybrid.protocol.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodies;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okio.Buffer;

public final class DataConverter {

    /**
     * Serializes with the shared Gson from GsonProvider and wraps the text as a JSON body; any
     * exception gives null, so callers must check for it.
     */
    public static RequestBody toRequestBody(JsonElement element) {
        try {
            final String jsonString = GsonProvider.getGson().toJson(element);
            return RequestBodies.createFromBytes(jsonString.getBytes(), "application/json; charset=UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the "data" member only when it is a JSON object; a missing key, a JSON null, an
     * array or a primitive all give defVal. A null originObj throws.
     */
    public static JsonObject getDataObject(JsonObject originObj, JsonObject defVal) {
        if (originObj.has("data") && originObj.get("data").isJsonObject()) {
            return originObj.getAsJsonObject("data");
        }
        return defVal;
    }

    /**
     * Missing keys and JSON nulls give defVal; any other value goes straight to Gson's
     * getAsString, so a number 5 comes back as "5" and non-primitive values are not screened
     * first.
     */
    public static String getString(JsonObject json, String key, String defVal) {
        if (json.has(key) && json.get(key) != null && !json.get(key).isJsonNull()) {
            return json.get(key).getAsString();
        }

        return defVal;
    }

    /**
     * Same guards as getString; a JSON string "7" converts to 7 through getAsInt, while text that
     * is not a number throws NumberFormatException to the caller.
     */
    public static int getInt(JsonObject json, String key, int defVal) {
        if (json.has(key) && json.get(key) != null && !json.get(key).isJsonNull()) {
            return json.get(key).getAsInt();
        }

        return defVal;
    }

    /**
     * Copies each top-level Bundle entry by key into a new HashMap; a null bundle gives an empty
     * map, never null.
     */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        if (bundle == null) {
            return params;
        }
        final Set<String> keys = bundle.keySet();
        for (String key : keys) {
            params.put(key, bundle.get(key));
        }
        return params;
    }

    /**
     * Always returns a new Bundle: empty for a null URI, otherwise filled with the decoded query
     * pairs as strings.
     */
    public static Bundle uriToBundle(Uri uri) {
        final Bundle result = new Bundle();
        if (uri == null) {
            return result;
        }
        UriUtils.parseQueryInto(uri, result);
        return result;
    }

    public static Bundle queryToBundle(String query) {
        Bundle result = new Bundle();
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        UriUtils.parseQueryInto(Uri.parse(query), result);
        return result;
    }

    /**
     * The value is returned only if the key is present and the value is an instance of clazz.
     * There is no numeric widening, so an Integer 5 asked for as Long.class yields defVal. A null
     * or empty map also yields defVal.
     */
    public static <T> T getTyped(Map<String, Object> params, String key, Class<T> clazz, T defVal) {
        if (params == null || params.isEmpty()) {
            return defVal;
        }
        final Object value = params.get(key);
        if (params.containsKey(key) && clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        return defVal;
    }

    /**
     * Parses with a new Gson instance rather than the shared one. On a parse error the result is a
     * new object whose "error" property holds the exception text, so failures arrive as data
     * instead of as an exception.
     */
    public static JsonObject parseJsonObject(String jsonStr) {
        try {
            return new Gson().fromJson(jsonStr, JsonObject.class);
        } catch (Exception e) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("error", e.toString());
            return jsonObject;
        }
    }

    /**
     * True only when the body's content type contains "json", e.g. "application/json;
     * charset=UTF-8" as set by toRequestBody; no body or no content type gives false.
     */
    public static boolean isJsonBody(Request request) {
        final RequestBody body = request.body();
        if (body != null) {
            final String type = body.contentType();
            return type != null && type.contains("json");
        }
        return false;
    }

    /**
     * A null body and text that is not JSON both give an empty JsonObject; an IOException while
     * writing the body out goes to the caller.
     */
    public static JsonElement readJsonBody(RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        buffer.clear();
        if (body == null) {
            return new JsonObject();
        }
        // The body is written into an in-memory okio Buffer and read back as UTF-8 text before
        // parsing.
        body.writeTo(buffer.outputStream());
        final String json = buffer.readUtf8();
        try {
            return GsonProvider.getGson().fromJson(json, JsonElement.class);
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * Builds a flat JsonObject from the map, one property per entry; a null or empty map gives an
     * empty object.
     */
    public static JsonObject mapToJsonObject(Map<String, ?> map) {
        final JsonObject dataObject = new JsonObject();
        if (null == map || map.size() == 0) {
            return dataObject;
        }

        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Null values become empty strings, so the key is still present in the JSON.
            if (null == entry.getValue()) {
                dataObject.addProperty(entry.getKey(), "");
            } else if (entry.getValue() instanceof String) {
                dataObject.addProperty(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Number) {
                if (entry.getValue() instanceof Integer) {
                    dataObject.addProperty(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    dataObject.addProperty(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Double) {
                    dataObject.addProperty(entry.getKey(), (Double) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    dataObject.addProperty(entry.getKey(), (Float) entry.getValue());
                } else if (entry.getValue() instanceof Byte) {
                    dataObject.addProperty(entry.getKey(), (Byte) entry.getValue());
                } else if (entry.getValue() instanceof Short) {
                    dataObject.addProperty(entry.getKey(), (Short) entry.getValue());
                } else if (entry.getValue() instanceof BigDecimal) {
                    dataObject.addProperty(entry.getKey(), (BigDecimal) entry.getValue());
                } else if (entry.getValue() instanceof BigInteger) {
                    dataObject.addProperty(entry.getKey(), (BigInteger) entry.getValue());
                } else {
                    dataObject.addProperty(entry.getKey(), entry.getValue().toString());
                }
            } else if (entry.getValue() instanceof Boolean) {
                dataObject.addProperty(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Character) {
                dataObject.addProperty(entry.getKey(), (Character) entry.getValue());
            } else {
                // Any other value is reparsed from its toString text as JSON, so a value whose
                // text is {"a":1} is stored as a nested object; a syntax error stores the plain
                // text instead.
                JsonElement jsonElement;
                try {
                    jsonElement = new JsonParser().parse(entry.getValue().toString());
                } catch (JsonSyntaxException jsonEx) {
                    jsonElement = null;
                }
                if (jsonElement != null) {
                    dataObject.add(entry.getKey(), jsonElement);
                } else {
                    dataObject.addProperty(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return dataObject;
    }

    /**
     * Converts an object tree to plain Java values: JSON null to "", arrays to Sets through
     * jsonArrayToSet, nested objects by recursion, primitives to Boolean, String or a number. A
     * null input gives an empty map. Any exception drops every entry gathered so far and returns a
     * new empty map.
     */
    public static Map<String, Object> jsonObjectToMap(JsonObject jsonObject) {
        Map<String, Object> retMap = new HashMap<>();
        try {
            if (jsonObject != null) {
                final Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
                for (final Map.Entry<String, JsonElement> entry : set) {
                    final JsonElement element = entry.getValue();
                    if (element.isJsonNull()) {
                        retMap.put(entry.getKey(), "");
                    } else if (element.isJsonArray()) {
                        retMap.put(entry.getKey(), jsonArrayToSet(element.getAsJsonArray()));
                    } else if (element.isJsonObject()) {
                        retMap.put(entry.getKey(), jsonObjectToMap(element.getAsJsonObject()));
                    } else if (element.isJsonPrimitive()) {
                        final JsonPrimitive primitive = element.getAsJsonPrimitive();
                        if (primitive.isBoolean()) {
                            retMap.put(entry.getKey(), primitive.getAsBoolean());
                        } else if (primitive.isString()) {
                            retMap.put(entry.getKey(), primitive.getAsString());
                        } else if (primitive.isNumber()) {
                            // Number leaves keep the boxed type Gson reports when it is one of the
                            // listed classes; any other Number class is stored as its string form.
                            if (primitive.getAsNumber() instanceof Integer) {
                                retMap.put(entry.getKey(), primitive.getAsInt());
                            } else if (primitive.getAsNumber() instanceof Long) {
                                retMap.put(entry.getKey(), primitive.getAsLong());
                            } else if (primitive.getAsNumber() instanceof Double) {
                                retMap.put(entry.getKey(), primitive.getAsDouble());
                            } else if (primitive.getAsNumber() instanceof Float) {
                                retMap.put(entry.getKey(), primitive.getAsFloat());
                            } else if (primitive.getAsNumber() instanceof Byte) {
                                retMap.put(entry.getKey(), primitive.getAsByte());
                            } else if (primitive.getAsNumber() instanceof Short) {
                                retMap.put(entry.getKey(), primitive.getAsShort());
                            } else if (primitive.getAsNumber() instanceof BigDecimal) {
                                retMap.put(entry.getKey(), primitive.getAsBigDecimal());
                            } else if (primitive.getAsNumber() instanceof BigInteger) {
                                retMap.put(entry.getKey(), primitive.getAsBigInteger());
                            } else {
                                retMap.put(entry.getKey(), primitive.getAsString());
                            }
                        } else {
                            retMap.put(entry.getKey(), primitive.toString());
                        }
                    } else {
                        retMap.put(entry.getKey(), element.toString());
                    }
                }
            }
        } catch (Exception e) {
            return new HashMap<>();
        }
        return retMap;
    }

    /**
     * Converts items the same way as jsonObjectToMap but into a HashSet, so equal items collapse
     * and order is lost: [1, 1, 2] gives two elements. JSON null items reach the last branch and
     * are added as the string "null". A null or empty array gives an empty set.
     */
    public static Set<Object> jsonArrayToSet(JsonArray jsonArray) {
        final Set<Object> arraySet = new HashSet<>();
        if (jsonArray != null && jsonArray.size() != 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                final JsonElement item = jsonArray.get(i);
                if (item.isJsonObject()) {
                    arraySet.add(jsonObjectToMap(item.getAsJsonObject()));
                } else if (item.isJsonArray()) {
                    arraySet.add(jsonArrayToSet(item.getAsJsonArray()));
                } else if (item.isJsonPrimitive()) {
                    final JsonPrimitive primitive = item.getAsJsonPrimitive();
                    if (primitive.isBoolean()) {
                        arraySet.add(primitive.getAsBoolean());
                    } else if (primitive.isString()) {
                        arraySet.add(primitive.getAsString());
                    } else if (primitive.isNumber()) {
                        if (primitive.getAsNumber() instanceof Integer) {
                            arraySet.add(primitive.getAsInt());
                        } else if (primitive.getAsNumber() instanceof Long) {
                            arraySet.add(primitive.getAsLong());
                        } else if (primitive.getAsNumber() instanceof Double) {
                            arraySet.add(primitive.getAsDouble());
                        } else if (primitive.getAsNumber() instanceof Float) {
                            arraySet.add(primitive.getAsFloat());
                        } else if (primitive.getAsNumber() instanceof Byte) {
                            arraySet.add(primitive.getAsByte());
                        } else if (primitive.getAsNumber() instanceof Short) {
                            arraySet.add(primitive.getAsShort());
                        } else if (primitive.getAsNumber() instanceof BigDecimal) {
                            arraySet.add(primitive.getAsBigDecimal());
                        } else if (primitive.getAsNumber() instanceof BigInteger) {
                            arraySet.add(primitive.getAsBigInteger());
                        } else {
                            arraySet.add(primitive.toString());
                        }
                    } else {
                        arraySet.add(primitive);
                    }
                } else {
                    arraySet.add(item.toString());
                }
            }
        }
        return arraySet;
    }

    /**
     * Fluent builder over one JsonObject. build hands back that same object, so later put calls
     * still change what an earlier build returned.
     */
    public static final class JsonBuilder {

        public final JsonObject json = new JsonObject();

        public final JsonBuilder put(String key, Object value) {
            // An empty or null key or a null value is skipped silently, so put("a", null) adds
            // nothing and still returns the builder for chaining.
            if (TextUtils.isEmpty(key) || value == null) {
                return this;
            } else if (value instanceof JsonElement) {
                json.add(key, (JsonElement) value);
            } else if (value instanceof String) {
                json.addProperty(key, (String) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                json.addProperty(key, (Character) value);
            } else if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else {
                json.addProperty(key, value.toString());
            }
            return this;
        }

        public final JsonObject build() {
            return json;
        }
    }
}
