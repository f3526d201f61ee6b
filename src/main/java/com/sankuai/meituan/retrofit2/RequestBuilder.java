/*
 * Gathers one call's request in steps. The constructor fixes the method, the base and template
 * URL, and a form builder or part list. Parameter handlers then add path values, query items,
 * headers, form fields, parts, body, tag and cache origin. build resolves the URL, attaches the
 * query, picks the body and sets Content-Type.
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects what a service method's parameters contribute (path, query, headers, form fields,
 * parts, body, cache origin) and builds the {@link Request}.
 */
public final class RequestBuilder {
    /**
     * These are the character sets passed to HttpUrl.canonicalize, one for path values and one for
     * query names and values; path values also get '/' and '%' added to their set.
     */
    private static final String PATH_SEGMENT_ENCODE_SET = " \"<>^`{}|\\?#";
    private static final String QUERY_ENCODE_SET = " \"'<>#&=";

    private final String method;
    private final HttpUrl baseUrl;
    private String relativeUrl;
    private final StringBuilder query = new StringBuilder();
    private final Headers2.HeadersBuilder headers = new Headers2.HeadersBuilder();
    private final String contentType;
    private final boolean hasBody;
    private final boolean streaming;
    /**
     * Only one of formBuilder and parts is created, and form encoding wins if both flags are set;
     * each stays null otherwise.
     */
    private FormBody.FormBodyBuilder formBuilder;
    private List<MultipartBody.Part> parts;
    private RequestBody body;
    private CacheOrigin origin;
    private Object tag;

    public RequestBuilder(String method, HttpUrl baseUrl, String relativeUrl, List<Header> headers,
                          String contentType, boolean hasBody, boolean isFormEncoded, boolean isMultipart,
                          boolean streaming) {
        this.method = method;
        this.baseUrl = baseUrl;
        this.relativeUrl = relativeUrl;
        if (headers != null) {
            this.headers.addAll(headers);
        }
        this.contentType = contentType;
        this.hasBody = hasBody;
        this.streaming = streaming;
        if (isFormEncoded) {
            formBuilder = new FormBody.FormBodyBuilder();
        } else if (isMultipart) {
            parts = new ArrayList<>();
        }
    }

    public void setRelativeUrl(Object relativeUrl) {
        this.relativeUrl = String.valueOf(relativeUrl);
    }

    public void setCacheOrigin(CacheOrigin.Builder origin) {
        this.origin = origin.build();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    public void addHeaders(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            headers.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public void addPathParam(String name, String value, boolean encoded) {
        // Path values need a template URL; with none set, this throws AssertionError.
        // String.replace substitutes every occurrence of {name}.
        if (relativeUrl == null) {
            throw new AssertionError();
        }
        String replacement = encoded ? value : HttpUrl.canonicalize(value, PATH_SEGMENT_ENCODE_SET + "/%", false, false, false, true);
        relativeUrl = relativeUrl.replace("{" + name + "}", replacement);
    }

    public void addQueryParam(String name, String value, boolean encoded) {
        appendQuery(encode(name, encoded) + "=" + encode(value, encoded));
    }

    /** A query item that is a bare value without a name. */
    public void addQueryValue(String value) {
        appendQuery(encode(value, false));
    }

    /**
     * These narrow or widen the Integer before printing: shortValue of 70000 is 4464 and byteValue
     * of 300 is 44, while addLong prints the same digits as addInt. A null value makes addShort,
     * addLong and addByte throw NullPointerException, whereas addInt passes on the text null.
     */
    public void addShort(Integer value) {
        addQueryValue(String.valueOf(value.shortValue()));
    }

    public void addLong(Integer value) {
        addQueryValue(String.valueOf(value.longValue()));
    }

    public void addInt(Integer value) {
        addQueryValue(String.valueOf(value));
    }

    public void addByte(Integer value) {
        addQueryValue(String.valueOf(value.byteValue()));
    }

    public void addFormField(String name, String value, boolean encoded) {
        // formBuilder exists only for form-encoded methods, and ServiceMethod accepts @Field and
        // @FieldMap only on those.
        if (encoded) {
            formBuilder.addEncoded(name, value);
        } else {
            formBuilder.add(name, value);
        }
    }

    public void addPart(MultipartBody.Part part) {
        // parts exists only for multipart methods, which matches ServiceMethod's @Part check.
        parts.add(part);
    }

    public void addPart(Headers2 partHeaders, RequestBody partBody) {
        parts.add(new MultipartBody.Part(partHeaders, partBody));
    }

    private String encode(String text, boolean encoded) {
        return HttpUrl.canonicalize(text, QUERY_ENCODE_SET, encoded, false, true, true);
    }

    private void appendQuery(String item) {
        // Items are joined with &, with none before the first.
        query.append(query.length() == 0 ? "" : "&").append(item);
    }

    public Request build() {
        HttpUrl resolved = baseUrl.resolve(relativeUrl);
        if (resolved == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + baseUrl + ", Relative: " + relativeUrl);
        }
        String url = resolved.toString();
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        RequestBody requestBody = body;
        // The body is chosen in this order: an explicit body, then the form, then the parts under
        // a fresh random boundary, then an empty body for methods that carry one; otherwise there
        // is no body.
        if (requestBody == null) {
            if (formBuilder != null) {
                requestBody = formBuilder.build();
            } else if (parts != null) {
                requestBody = new MultipartBody(MultipartBody.newBoundary(), parts);
            } else if (hasBody) {
                requestBody = new ByteArrayRequestBody(null, 0, new byte[0]);
            }
        }
        // A fixed contentType takes priority over the body's own type.
        if (contentType != null) {
            headers.set("Content-Type", contentType);
        } else if (requestBody != null && requestBody.contentType() != null) {
            headers.set("Content-Type", requestBody.contentType());
        }
        return new Request.Builder()
                .url(url)
                .method(method)
                .headers(headers.build().getHeaders())
                .body(requestBody)
                .streaming(streaming)
                .origin(origin)
                .build();
    }
}
