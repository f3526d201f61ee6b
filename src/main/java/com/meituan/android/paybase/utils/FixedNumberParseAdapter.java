/*
 * A Gson deserializer that rebuilds a JSON object as nested LinkedHashMaps and ArrayLists and
 * picks each number's Java type from its literal text. deserialize checks the top element,
 * readObject and read recurse through objects and arrays, and number chooses Integer, Long or
 * Double.
 */
package com.meituan.android.paybase.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a Map<String, Object> keeping whole numbers whole: 3 becomes the
 * Integer 3 (a Long beyond int range), 1.5 and 1.0 stay Doubles, where Gson alone would give 3.0.
 * Nested objects and arrays are read the same way.
 */
public final class FixedNumberParseAdapter implements JsonDeserializer<Map<String, Object>> {

    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A JSON null at the top gives a null map, not an empty one.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        // Only an object can become a Map, so a top-level array or primitive fails with
        // JsonParseException.
        if (!json.isJsonObject()) {
            throw new JsonParseException("not a JSON object: " + json);
        }
        return readObject(json.getAsJsonObject());
    }

    private static Map<String, Object> readObject(JsonObject object) {
        // LinkedHashMap keeps the keys in the order they appear in the JSON.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), read(entry.getValue()));
        }
        return map;
    }

    private static Object read(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return readObject(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<Object> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                list.add(read(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            // getAsString gives the number's literal text, so 1.0 keeps its scale of 1 and is not
            // read as whole.
            return number(primitive.getAsString());
        }
        return primitive.getAsString();
    }

    private static Object number(String text) {
        try {
            BigDecimal value = new BigDecimal(text);
            // A scale of zero or less means no fraction digits: 3 has scale 0, and 3E2 has scale
            // -2 and becomes the Integer 300, while 1.0 has scale 1 and stays a Double.
            if (value.scale() <= 0) {
                // longValueExact throws ArithmeticException beyond the long range, as for
                // 9223372036854775808, which then falls through to the double path.
                long l = value.longValueExact();
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return (int) l;
                }
                return l;
            }
        } catch (ArithmeticException | NumberFormatException e) {
            // not a whole number that fits a long: read as a double below
        }
        return Double.parseDouble(text);
    }
}
