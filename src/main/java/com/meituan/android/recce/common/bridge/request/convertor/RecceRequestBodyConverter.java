/*
 * Serializes a value to UTF-8 JSON with a Gson TypeAdapter and wraps the bytes as a request body
 * labelled application/json.
 */
package com.meituan.android.recce.common.bridge.request.convertor;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.recce.utils.GsonProvider;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodies;
import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.Buffer;

/**
 * Convert objects to a JSON request body
 *
 * @param <Any> the type of object
 */
public class RecceRequestBodyConverter<Any> implements Converter<Any, RequestBody> {
    private static final String CONTENT_TYPE = "application/json; charset=UTF-8";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final TypeAdapter<Any> adapter;

    public RecceRequestBodyConverter(TypeAdapter<Any> adapter) {
        this.adapter = adapter;
    }

    public RequestBody convert(Any value) throws IOException {
        // Writes through an OutputStreamWriter into an in-memory okio Buffer, using GsonProvider's
        // writer settings.
        Buffer buffer = new Buffer();
        OutputStreamWriter out = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = GsonProvider.getInstance().newJsonWriter(out);
        adapter.write(jsonWriter, value);
        // Closing the writer flushes the OutputStreamWriter's pending characters into the buffer;
        // reading the bytes before this could yield a truncated body.
        jsonWriter.close();
        // readByteString drains the buffer into a byte array for the body.
        return RequestBodies.createFromBytes(buffer.readByteString().toByteArray(),CONTENT_TYPE);
    }
}
