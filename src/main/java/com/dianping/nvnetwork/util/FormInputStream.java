/*
 * Produces a URL-encoded form body, key=value pairs joined by '&', from a map of parameters, with
 * ISO-8859-1 as the default charset. LazyInputStream calls createStream on first use, and only
 * then are the parameters encoded into bytes.
 */
package com.dianping.nvnetwork.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

public final class FormInputStream extends LazyInputStream {

    public HashMap<String, String> params;
    public String charset;

    @Override // com.dianping.nvnetwork.util.LazyInputStream
    public final InputStream createStream() throws IOException {
        try {
            // An unsupported charset name surfaces as a runtime exception here; it is rethrown as
            // an IOException so LazyInputStream records it like any other creation failure.
            return new ByteArrayInputStream(encodeParams().getBytes(this.charset));
        } catch (UnsupportedCharsetException e) {
            throw new IOException(e.getMessage());
        }
    }

    public FormInputStream(HashMap<String, String> params) {
        this(params, "ISO-8859-1");
    }

    public FormInputStream(HashMap<String, String> params, String charset) {
        this.params = params;
        this.charset = charset;
    }

    // params alternate between keys and values
    public FormInputStream(String... params) {
        // A trailing key without a value is dropped, and a repeated key keeps its last value. For
        // example, ("a", "1", "b") gives {a=1}.
        int count = params.length / 2;
        this.params = new HashMap<>(count);
        int i = 0;
        for (int pairIndex = 0; pairIndex < count; pairIndex++) {
            int valueIndex = i + 1;
            String key = params[i];
            i = valueIndex + 1;
            this.params.put(key, params[valueIndex]);
        }
        this.charset = "ISO-8859-1";
    }

    public final String encodeParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Iteration follows HashMap order, so pair order in the body is not defined.
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys are appended as they are and only values are encoded. A null value yields
            // "key=", and {q: "a b"} gives "q=a+b".
            sb.append(entry.getKey());
            sb.append('=');
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(entry.getValue(), this.charset));
            }
        }
        return sb.toString();
    }

    @Override
    public final String toString() {
        try {
            return encodeParams();
        } catch (Exception e) {
            // Any encoding failure becomes an empty string.
            return "";
        }
    }
}
