/*
 * Supplies XML converters to the Retrofit-style client: responseConverter hands out an
 * XmlRequestBodyConverter, and requestBodyConverter hands out an XmlResponseBodyConverter bound to
 * the target class.
 */
package com.meituan.android.mss.converterxml;

import com.sankuai.meituan.retrofit2.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

@Deprecated
public final class XmlConverterFactory extends Converter.Factory {

    public static XmlConverterFactory create() {
        return new XmlConverterFactory();
    }

    @Override
    public final Converter responseConverter(Type type) {
        // Only raw Class types get a converter; parameterized or other Type values get null, so
        // this factory offers none for them.
        if (type instanceof Class) {
            return new XmlRequestBodyConverter<>();
        }
        return null;
    }

    @Override
    public final Converter requestBodyConverter(Type type, Annotation[] methodAnnotations) {
        if (type instanceof Class) {
            return new XmlResponseBodyConverter<>((Class) type);
        }
        return null;
    }
}
