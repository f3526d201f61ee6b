/*
 * Converter factory backed by the shared Gson from JsonSerializer2. responseConverter returns a
 * converter that writes a value as a JSON request body, and requestBodyConverter returns one that
 * parses a ResponseBody into the requested type. stringConverter returns a converter only for
 * String and null for any other type.
 */
package com.meituan.android.paykeqing.request;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.paykeqing.serialize.JsonSerializer2;
import com.sankuai.meituan.retrofit2.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class JsonConverterFactory extends Converter.Factory {
    @Override
    public Converter responseConverter(Type type) {
        final TypeAdapter<?> adapter = JsonSerializer2.getGson().getAdapter(TypeToken.get(type));
        return new JsonRequestBodyConverter<>(adapter);
    }

    @Override
    public Converter requestBodyConverter(Type type, Annotation[] parameterAnnotations) {
        return new JsonResponseBodyConverter<>(TypeToken.get(type));
    }

    @Override
    public Converter stringConverter(Type type, Annotation[] annotations) {
        return type == String.class ? new StringResponseConverter() : null;
    }
}
