package com.meituan.android.dynamiclayout.utils.cache.deserialize;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the readers of cached template data: a reader names its type, gives the Gson that
 * writes it, and reads it back with the helpers here.
 */
public abstract class BaseDeserializer {

    public abstract Gson createGson();

    public abstract <T> T parse(JsonReader reader) throws IOException;

    public abstract String getTypeName();

    /**
     * Consumes a null and answers true when the next value is null.
     */
    protected boolean skipIfNull(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return true;
        }
        return false;
    }

    protected String readString(JsonReader reader) throws IOException {
        return skipIfNull(reader) ? null : reader.nextString();
    }

    protected Map<String, String> readStringMap(JsonReader reader) throws IOException {
        if (skipIfNull(reader)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            map.put(key, readString(reader));
        }
        reader.endObject();
        return map;
    }
}
