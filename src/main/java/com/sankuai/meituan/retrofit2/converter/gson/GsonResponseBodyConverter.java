/*
 * Converts a response body into T with a Gson TypeAdapter. The charset comes from the body's
 * content type and defaults to UTF-8. The JsonReader is made by the Gson instance, so that
 * instance's reader settings apply. After reading, the whole document must have been consumed. The
 * body is closed whether conversion succeeds or throws.
 */
package com.sankuai.meituan.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.MediaType2;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Reads a JSON response body into the method's type; the body is closed afterwards. */
public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        MediaType2 mediaType = value.contentType() != null ? MediaType2.parse(value.contentType()) : null;
        // For example "application/json; charset=ISO-8859-1" reads as ISO-8859-1, while no content
        // type, an unparsed type or one without a charset falls back to UTF-8.
        Charset charset = mediaType != null && mediaType.charset() != null ? mediaType.charset() : StandardCharsets.UTF_8;
        try (Reader reader = new InputStreamReader(value.source(), charset)) {
            JsonReader jsonReader = gson.newJsonReader(reader);
            T result = adapter.read(jsonReader);
            // Trailing content after the first value, for example {"a":1}{"b":2}, fails here
            // instead of being silently dropped.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Runs on every path, including when reading or the check above throws.
            value.close();
        }
    }
}
