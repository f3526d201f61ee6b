/*
 * A Gson TypeAdapter that reads any JSON value into plain Java values. Arrays become ArrayLists,
 * objects become LinkedTreeMaps, and strings, booleans and null come back as they are. Numbers
 * become Long when they are whole and fit in a long, and Double otherwise. read recurses for
 * nested values; write throws.
 */
package com.sankuai.waimai.alita.core.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into maps and lists, keeping whole numbers as Long (Gson's default turns every number
 * into a Double).
 */
public final class GsonTypeAdapter extends TypeAdapter<Object> {

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // LinkedTreeMap keeps keys in the order they appear in the JSON. A repeated key
                // overwrites the earlier value.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // nextString returns the number's text unchanged, so it can be tried as a long
                // before a double conversion loses precision.
                String s = in.nextString();
                try {
                    return Long.parseLong(s);
                } catch (NumberFormatException e) {
                    // not a plain whole number; read it as a double below
                }
                // Texts such as "1e3" or "2.0" fail parseLong. They parse to 1000.0 and 2.0, which
                // equal their rint, so they still come back as Long 1000 and 2.
                double d = Double.parseDouble(s);
                // Values that are not whole, such as 2.5, and values outside the long range stay
                // Double.
                if (d == Math.rint(d) && d <= Long.MAX_VALUE && d >= Long.MIN_VALUE) {
                    return (long) d;
                }
                return d;
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                // Reached only for tokens that do not begin a value, such as END_ARRAY or
                // END_DOCUMENT.
                throw new IllegalStateException("Unexpected token " + token);
        }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        throw new UnsupportedOperationException("GsonTypeAdapter only reads");
    }
}
