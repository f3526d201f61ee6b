/*
 * Serializes a value to a UTF-8 JSON request body with the Gson TypeAdapter given at construction.
 * It writes through an OutputStreamWriter into an in-memory okio Buffer, then copies the bytes out
 * once writing is done.
 */
package com.meituan.android.paykeqing.request;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.paykeqing.serialize.JsonSerializer2;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBodies;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.Buffer;

public final class JsonRequestBodyConverter<T> implements Converter {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    private static final String MEDIA_TYPE_APPLICATION_JSON = "application/json";


    public final TypeAdapter<T> adapter;

    public JsonRequestBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = null;
        OutputStream os = buffer.outputStream();
        writer = new OutputStreamWriter(os, UTF_8);
        JsonWriter jsonWriter = JsonSerializer2.getGson().newJsonWriter(writer);
        adapter.write(jsonWriter, (T) value);
        // Closing the JsonWriter closes and flushes the OutputStreamWriter; without it, encoded
        // characters still held in the writer would be missing from the buffer read on the next
        // line.
        jsonWriter.close();
        okio.ByteString byteString = buffer.readByteString();
        return RequestBodies.createFromBytes(byteString.toByteArray(), MEDIA_TYPE_APPLICATION_JSON);
    }
}
