package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Headers2 {

    public List<Header> headers;

    public Headers2(List<Header> headers) {
        this.headers = headers;
    }

    public Headers2(HeadersBuilder builder) {
        this.headers = new ArrayList<Header>(builder.namesAndValues);
        if (this.headers == null) {
            this.headers = new ArrayList<Header>();
        }
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /**
     * Returns the first header with the {@code name}, or null if no such header exists. Name matching is case insensitive.
     */
    public String get(String name) {
        for (int i = 0, size = headers.size(); i < size; i++) {
            Header header = headers.get(i);

            if (name.equalsIgnoreCase(header.name)) {
                return header.value;
            }
        }

        return null;
    }

    /**
     * Returns a new builder with the contents of this headers.
     */
    public HeadersBuilder newBuilder() {
        HeadersBuilder result = new HeadersBuilder();

        result.namesAndValues.addAll(headers);

        return result;
    }

    /**
     * Returns headers built from the specified map of header names and values.
     *
     * @param headers map of header names and values.
     * @return built Headers.
     */
    public static Headers2 fromMap(Map<String, String> headers) {
        Objects.requireNonNull(headers, "headers == null");

        List<Header> namesAndValues = new ArrayList<Header>(headers.size());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() == null || header.getValue() == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }

            String name = header.getKey().trim();
            String value = header.getValue().trim();

            if (name.length() == 0 || name.indexOf('\u0000') != -1 || value.indexOf('\u0000') != -1) {
                throw new IllegalArgumentException("Unexpected header: " + name + ": " + value);
            }

            namesAndValues.add(new Header(name, value));
        }

        return new Headers2(namesAndValues);
    }

    /**
     * Returns headers built from the specified list of header names and values.
     *
     * @param headerList list of header name and values, Element should be Header.
     * @return built Headers.
     */
    public static Headers2 fromList(List<Header> headerList) {
        Objects.requireNonNull(headerList, "headerList == null");

        List<Header> namesAndValues = new ArrayList<Header>(headerList.size());
        namesAndValues.addAll(headerList);

        return new Headers2(namesAndValues);
    }

    public static final class HeadersBuilder {
        public final ArrayList namesAndValues = new ArrayList(20);

        /**
         * Adds an header field with the specified name and value.
         *
         * @param name header key.
         * @param value header value.
         * @return this, move on.
         */
        public HeadersBuilder add(String name, String value) {
            checkNameAndValue(name, value);

            this.namesAndValues.add(new Header(name, value.trim()));

            return this;
        }

        // add all headers.
        public HeadersBuilder addAll(List<Header> headers) {
            Objects.requireNonNull(headers, "headers == null");

            this.namesAndValues.addAll(headers);

            return this;
        }

        // lightweight parameter check.
        public void checkNameAndValue(String name, String value) {
            Objects.requireNonNull(name, "name == null");
            if (name.isEmpty()) throw new IllegalArgumentException("name is empty");
            for (int i = 0, length = name.length(); i < length; i++) {
                char c = name.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    throw new IllegalArgumentException(
                            com.meituan.android.risk.mapi.monitor.report.ReportHelper.formatString(
                                    "Unexpected char %#04x at %d in header name: %s", (int) c, i, name));
                }
            }

            Objects.requireNonNull(value, "value == null");
            for (int i = 0, length = value.length(); i < length; i++) {
                char c = value.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    throw new IllegalArgumentException(
                            com.meituan.android.risk.mapi.monitor.report.ReportHelper.formatString(
                                    "Unexpected char %#04x at %d in %s value: %s", (int) c, i, name, value));
                }
            }
        }

        // remove all headers with the same name
        public HeadersBuilder removeAll(String name) {
            for (Iterator<Header> i = namesAndValues.iterator(); i.hasNext(); ) {
                if (i.next().name.equalsIgnoreCase(name)) {
                    i.remove();
                }
            }

            return this;
        }

        /**
         * Set a header with the specified name and value. Removes all headers with this name, then adds a header with the specified name and value.
         *
         * @param name header name.
         * @param value header value.
         * @return this, move on.
         */
        public HeadersBuilder set(String name, String value) {
            checkNameAndValue(name, value);

            removeAll(name);

            this.namesAndValues.add(new Header(name, value.trim()));

            return this;
        }

        public Headers2 build() {
            return new Headers2(this);
        }
    }
}
