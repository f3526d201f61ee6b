/*
 * Supplies the built-in converters for request bodies, raw response bodies and Void results, and
 * returns null for any other type. Response bodies are either handed over still open, for
 * Streaming or MTStreaming methods, or read fully by Utils2.readBody and closed. Each converter is
 * a stateless singleton kept in INSTANCE.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.http.MTStreaming;
import com.sankuai.meituan.retrofit2.http.Streaming;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class DefaultConverterFactory extends Converter.Factory {

    @Override
    public Converter responseConverter(Type type) {
        // Any type whose raw class is RequestBody or a subclass is passed through as is.
        if (RequestBody.class.isAssignableFrom(Utils2.getRawType(type))) {
            return RequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter requestBodyConverter(Type type, Annotation[] annotations) {
        // Only the exact ResponseBody type is handled here; either streaming annotation leaves the
        // body open for the caller.
        if (type == ResponseBody.class) {
            boolean isStreaming = Utils2.containsAnnotation(annotations, Streaming.class);
            if (isStreaming) {
                return StreamingResponseConverter.INSTANCE;
            }
            boolean isMTStreaming = Utils2.containsAnnotation(annotations, MTStreaming.class);
            if (isMTStreaming) {
                return StreamingResponseConverter.INSTANCE;
            }
            return BufferedResponseConverter.INSTANCE;
        }
        // A Void result only closes the body.
        if (type == Void.class) {
            return VoidResponseConverter.INSTANCE;
        }
        return null;
    }

    public static final class RequestBodyConverter implements Converter {

        public static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return (RequestBody) value;
        }
    }

    public static final class StreamingResponseConverter implements Converter {

        public static final StreamingResponseConverter INSTANCE = new StreamingResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return (ResponseBody) value;
        }

    }

    public static final class BufferedResponseConverter implements Converter {

        public static final BufferedResponseConverter INSTANCE = new BufferedResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            ResponseBody body = (ResponseBody) value;
            try {
                // The finally block closes the body whether reading succeeds or throws.
                return Utils2.readBody(body);
            } finally {
                body.close();
            }
        }

    }

    public static final class VoidResponseConverter implements Converter {

        public static final VoidResponseConverter INSTANCE = new VoidResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            ((ResponseBody) value).close();
            return null;
        }
    }

    public static final class ToStringConverter implements Converter {

        public static final ToStringConverter INSTANCE = new ToStringConverter();

        @Override
        public Object convert(Object value) throws IOException {
            // A null value throws NullPointerException here.
            return value.toString();
        }
    }
}
