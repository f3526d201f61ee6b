package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

/** Reads and writes one type as JSON with gson's streaming reader and writer. */
public abstract class JsonConverter {
    public abstract <T> T read(Type type, JsonReader jsonReader) throws IOException, JsonParseException;

    public abstract <T> void write(T src, JsonWriter jsonWriter) throws IOException, JsonParseException;
}
