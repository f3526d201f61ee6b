/*
 * Each handler takes one argument of a service-method call and writes it into a RequestBuilder as
 * a header, query, path segment, form field, multipart part, body, tag or cache origin. Converters
 * turn values into Strings or RequestBodies first. forArray and forIterable wrap any handler so it
 * applies once per element. Most handlers skip null values, and map handlers skip entries whose
 * key or value is null. Path is the only handler that rejects a null value.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.ext.CompressionConfig;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ParameterHandler<T> {
    /**
     * Applies one argument value to the builder; each subclass decides what a null value means.
     */
    public abstract void apply(RequestBuilder requestBuilder, T t) throws IOException;

    /**
     * Uses reflection on arrays, so primitive arrays work too: int[]{1, 2} calls the wrapped apply
     * with 1 and then 2. A null array adds nothing, but null elements are passed through.
     */
    public final ParameterHandler<Object> forArray() {
        return new ParameterHandler<Object>() {
            public void apply(RequestBuilder requestBuilder, Object array) throws IOException {
                if (array != null) {
                    for (int i = 0; i < Array.getLength(array); i++) {
                        ParameterHandler.this.apply(requestBuilder, (T) Array.get(array, i));
                    }
                }
            }
        };
    }

    /**
     * Like forArray but for any Iterable; a null iterable adds nothing, and elements are passed in
     * iteration order.
     */
    public final ParameterHandler<Iterable<T>> forIterable() {
        return new ParameterHandler<Iterable<T>>() {
            public void apply(RequestBuilder requestBuilder, Iterable<T> iterable) throws IOException {
                if (iterable != null) {
                    for (T item : iterable) {
                        ParameterHandler.this.apply(requestBuilder, item);
                    }
                }
            }
        };
    }

    /**
     * Acts only on CacheOrigin values, which are copied into a new builder; any other type, null
     * included, is ignored.
     */
    public static final class CacheOriginPart<T> extends ParameterHandler<T> {
        public CacheOriginPart() {
        }

        public void apply(RequestBuilder requestBuilder, T t) throws IOException {
            if (t instanceof CacheOrigin) {
                requestBuilder.setCacheOrigin(new CacheOrigin.Builder((CacheOrigin) t));
            }
        }
    }

    /**
     * Raw subtype, so the argument is cast to Map, and a non-Map argument throws
     * ClassCastException. Keys must be Strings; each value is converted to the header value.
     */
    public static final class HeaderMap<T> extends ParameterHandler {
        public final Converter<T, String> converter;

        public HeaderMap(Converter<T, String> converter) {
            this.converter = converter;
        }

        public void apply(RequestBuilder requestBuilder, Object argument) throws IOException {
            Map map = (Map) argument;
            if (map != null) {
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String headerName = (String) entry.getKey();
                    if (headerName != null) {
                        Object value = entry.getValue();
                        if (value != null) {
                            requestBuilder.addHeader(headerName, this.converter.convert((T) value));
                        }
                    }
                }
            }
        }
    }

    public static final class MultipartPartItem extends ParameterHandler {
        /**
         * Stateless, so one shared instance serves every multipart part parameter.
         */
        public static final MultipartPartItem INSTANCE = new MultipartPartItem();

        public MultipartPartItem() {
        }

        public void apply(RequestBuilder requestBuilder, Object value) throws IOException {
            MultipartBody.Part multipartPart = (MultipartBody.Part) value;
            if (multipartPart != null) {
                requestBuilder.addPart(multipartPart);
            }
        }
    }

    /**
     * This handler and the next three do nothing unless numeric parts are enabled in
     * CompressionConfig. Each accepts Integer values only and ignores all other types.
     */
    public static final class ShortPart<T> extends ParameterHandler<T> {
        public ShortPart() {
        }

        public void apply(RequestBuilder requestBuilder, T t) {
            if (CompressionConfig.isNumericPartsEnabled()) {
                if (t instanceof Integer) {
                    requestBuilder.addShort((Integer) t);
                }
            }
        }
    }

    public static final class LongPart<T> extends ParameterHandler<T> {
        public LongPart() {
        }

        public void apply(RequestBuilder requestBuilder, T t) {
            if (CompressionConfig.isNumericPartsEnabled()) {
                if (t instanceof Integer) {
                    requestBuilder.addLong((Integer) t);
                }
            }
        }
    }

    public static final class IntegerPart<T> extends ParameterHandler<T> {
        public IntegerPart() {
        }

        public void apply(RequestBuilder requestBuilder, T t) {
            if (CompressionConfig.isNumericPartsEnabled()) {
                if (t instanceof Integer) {
                    requestBuilder.addInt((Integer) t);
                }
            }
        }
    }

    public static final class BytePart<T> extends ParameterHandler<T> {
        public BytePart() {
        }

        public void apply(RequestBuilder requestBuilder, T t) {
            if (CompressionConfig.isNumericPartsEnabled()) {
                if (t instanceof Integer) {
                    requestBuilder.addByte((Integer) t);
                }
            }
        }
    }

    public static final class RawObjectPart extends ParameterHandler<Object> {
        public RawObjectPart() {
        }

        public void apply(RequestBuilder requestBuilder, Object value) {
            // Passes the value, null included, straight to setTag without any check.
            requestBuilder.setTag(value);
        }
    }

    public static final class CommaSeparatedQuery<T> extends ParameterHandler<T> {
        public CommaSeparatedQuery() {
        }

        /**
         * Example: "a,,b," adds "a", "" and "b", because String.split drops only the trailing
         * empty strings. An empty string or a non-String value adds nothing.
         */
        public void apply(RequestBuilder requestBuilder, T t) throws IOException {
            if (t instanceof String) {
                String commaSeparated = (String) t;
                if (!commaSeparated.isEmpty()) {
                    for (String queryValue : commaSeparated.split(",")) {
                        requestBuilder.addQueryValue(queryValue);
                    }
                }
            }
        }
    }

    public static final class HeaderMap2<T> extends ParameterHandler {
        public HeaderMap2() {
        }

        /**
         * The Map cast comes before the CompressionConfig check, so a non-Map argument throws even
         * when map params are disabled.
         */
        public void apply(RequestBuilder requestBuilder, Object argument) throws IOException {
            Map map = (Map) argument;
            if (CompressionConfig.isMapParamsEnabled()) {
                if (map != null) {
                    // Non-null entries are collected unconverted into a fresh map and handed over
                    // in a single addHeaders call.
                    HashMap<String, Object> headers = new HashMap<>();
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        String headerName = (String) entry.getKey();
                        if (headerName != null) {
                            Object value = entry.getValue();
                            if (value != null) {
                                headers.put(headerName, value);
                            }
                        }
                    }
                    requestBuilder.addHeaders(headers);
                }
            }
        }
    }

    public static final class Header<T> extends ParameterHandler<T> {
        public final String name;
        public final Converter<T, String> converter;

        /**
         * The header name is checked at construction, so a missing name fails when the handler is
         * built rather than when a request is made.
         */
        public Header(String name, Converter<T, String> converter) {
            Utils2.checkNotNull(name, "name == null");
            this.name = name;
            this.converter = converter;
        }

        public void apply(RequestBuilder requestBuilder, T t) throws IOException {
            if (t != null) {
                requestBuilder.addHeader(this.name, this.converter.convert(t));
            }
        }
    }

    public static final class Field<T> extends ParameterHandler<T> {
        public final String name;
        public final Converter<T, String> converter;
        public final boolean encoded;

        public Field(String name, Converter<T, String> converter, boolean encoded) {
            Utils2.checkNotNull(name, "name == null");
            this.name = name;
            this.converter = converter;
            this.encoded = encoded;
        }

        public void apply(RequestBuilder requestBuilder, T t) throws IOException {
            if (t != null) {
                // The encoded flag is passed through unchanged, so the builder decides whether to
                // encode the converted value.
                requestBuilder.addFormField(this.name, this.converter.convert(t), this.encoded);
            }
        }
    }

    public static final class FieldMap2<T> extends ParameterHandler {
        public final Converter<T, String> converter;
        public final boolean encoded;

        public FieldMap2(Converter<T, String> converter, boolean encoded) {
            this.converter = converter;
            this.encoded = encoded;
        }

        /**
         * Each entry with a non-null key and value becomes one form field, converted and encoded
         * the same way as in Field.
         */
        public void apply(RequestBuilder requestBuilder, Object argument) throws IOException {
            Map map = (Map) argument;
            if (map != null) {
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String fieldName = (String) entry.getKey();
                    if (fieldName != null) {
                        Object value = entry.getValue();
                        if (value != null) {
                            requestBuilder.addFormField(fieldName, this.converter.convert((T) value), this.encoded);
                        }
                    }
                }
            }
        }
    }

    public static final class Query<T> extends ParameterHandler<T> {
        public final String name;
        public final Converter<T, String> converter;
        public final boolean encoded;

        public Query(String name, Converter<T, String> converter, boolean encoded) {
            Utils2.checkNotNull(name, "name == null");
            this.name = name;
            this.converter = converter;
            this.encoded = encoded;
        }

        public void apply(RequestBuilder requestBuilder, T t) throws IOException {
            if (t != null) {
                requestBuilder.addQueryParam(this.name, this.converter.convert(t), this.encoded);
            }
        }
    }

    public static final class QueryMap<T> extends ParameterHandler {
        public final Converter<T, String> converter;
        public final boolean encoded;

        public QueryMap(Converter<T, String> converter, boolean encoded) {
            this.converter = converter;
            this.encoded = encoded;
        }

        /**
         * Same pattern as FieldMap2, but each entry becomes a query parameter instead of a form
         * field.
         */
        public void apply(RequestBuilder requestBuilder, Object argument) throws IOException {
            Map map = (Map) argument;
            if (map != null) {
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String queryName = (String) entry.getKey();
                    if (queryName != null) {
                        Object value = entry.getValue();
                        if (value != null) {
                            requestBuilder.addQueryParam(queryName, this.converter.convert((T) value), this.encoded);
                        }
                    }
                }
            }
        }
    }

    public static final class Path<T> extends ParameterHandler<T> {
        public final String name;
        public final Converter<T, String> converter;
        public final boolean encoded;

        public Path(String name, Converter<T, String> converter, boolean encoded) {
            Utils2.checkNotNull(name, "name == null");
            this.name = name;
            this.converter = converter;
            this.encoded = encoded;
        }

        /**
         * A null value fails fast, e.g. for name "id" the message is: Path parameter "id" value
         * must not be null.
         */
        public void apply(RequestBuilder requestBuilder, T t) throws IOException {
            if (t != null) {
                requestBuilder.addPathParam(this.name, this.converter.convert(t), this.encoded);
                return;
            }
            StringBuilder stringBuilder = new StringBuilder("Path parameter \"");
            stringBuilder.append(this.name);
            stringBuilder.append("\" value must not be null.");
            throw new IllegalArgumentException(stringBuilder.toString());
        }
    }

    public static final class Part2<T> extends ParameterHandler<T> {
        public final Headers2 headers;
        public final Converter<T, RequestBody> converter;

        public Part2(Headers2 headers2, Converter<T, RequestBody> converter) {
            this.headers = headers2;
            this.converter = converter;
        }

        /**
         * The part headers are fixed when the handler is built. An IOException from the converter
         * is rethrown unchecked, with a message that names the value.
         */
        public void apply(RequestBuilder requestBuilder, T t) {
            if (t != null) {
                try {
                    requestBuilder.addPart(this.headers, this.converter.convert(t));
                } catch (IOException e) {
                    StringBuilder stringBuilder = new StringBuilder("Unable to convert ");
                    stringBuilder.append(t);
                    stringBuilder.append(" to RequestBody");
                    throw new RuntimeException(stringBuilder.toString(), e);
                }
            }
        }
    }

    public static final class PartMap<T> extends ParameterHandler {
        public final Converter<T, RequestBody> converter;
        public final String transferEncoding;

        public PartMap(Converter<T, RequestBody> converter, String transferEncoding) {
            this.converter = converter;
            this.transferEncoding = transferEncoding;
        }

        public void apply(RequestBuilder requestBuilder, Object argument) throws IOException {
            Map map = (Map) argument;
            if (map != null) {
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String partName = (String) entry.getKey();
                    if (partName != null) {
                        Object value = entry.getValue();
                        if (value != null) {
                            Map partHeaders = new HashMap(2);
                            // Example: key "avatar" gives Content-Disposition form-data;
                            // name="avatar". Unlike Part2, a converter IOException propagates
                            // unwrapped.
                            partHeaders.put("Content-Disposition", "form-data; name=\"".concat(String.valueOf(partName)).concat("\""));
                            partHeaders.put("Content-Transfer-Encoding", this.transferEncoding);
                            requestBuilder.addPart(Headers2.fromMap(partHeaders), this.converter.convert((T) value));
                        }
                    }
                }
            }
        }
    }

    public static final class Body2<T> extends ParameterHandler<T> {
        public final Converter<T, RequestBody> converter;

        public Body2(Converter<T, RequestBody> converter) {
            this.converter = converter;
        }

        /**
         * A null value leaves the body as it was; conversion errors are wrapped in the same way as
         * in Part2.
         */
        public void apply(RequestBuilder requestBuilder, T t) {
            if (t != null) {
                try {
                    requestBuilder.setBody(this.converter.convert(t));
                } catch (IOException e) {
                    StringBuilder stringBuilder = new StringBuilder("Unable to convert ");
                    stringBuilder.append(t);
                    stringBuilder.append(" to RequestBody");
                    throw new RuntimeException(stringBuilder.toString(), e);
                }
            }
        }
    }
}
