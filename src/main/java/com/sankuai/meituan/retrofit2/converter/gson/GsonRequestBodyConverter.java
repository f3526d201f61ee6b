/*
 * Turns an object into a JSON request body. The TypeAdapter writes it through a Gson JsonWriter
 * into an in-memory okio Buffer as UTF-8, and the buffered bytes become the body with a JSON
 * content type.
 */
package com.sankuai.meituan.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBodies;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.Buffer;

/**
 * Serializes an object to a JSON request body with gson.
 */
public final class GsonRequestBodyConverter<T> implements Converter {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object obj) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // Unchecked cast: the object must be of the type the adapter was created for, otherwise
        // the adapter fails while writing.
        adapter.write(jsonWriter, (T) obj);
        // Closing flushes the writer chain into the buffer. Reading the buffer before this could
        // miss bytes still held by the OutputStreamWriter.
        jsonWriter.close();
        // readByteString drains the buffer, so its bytes are read out exactly once.
        return RequestBodies.createFromBytes(buffer.readByteString().toByteArray(), "application/json; charset=UTF-8");
    }
}
