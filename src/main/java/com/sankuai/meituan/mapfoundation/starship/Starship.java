/*
 * Holds the result type shared by the map foundation's clients; StarShipClient.Response extends
 * it.
 */
package com.sankuai.meituan.mapfoundation.starship;

import java.util.Map;

/** The map foundation's request results. */
public final class Starship {
    private Starship() {
    }

    /** A finished request: its status, headers and body. */
    public static class Response<T> {
        public final int code;
        public final Map<String, Object> headers;
        public final T body;

        /**
         * The headers map is kept as passed, not copied, and any field may be null.
         */
        public Response(int code, Map<String, Object> headers, T body) {
            this.code = code;
            this.headers = headers;
            this.body = body;
        }

        public T body() {
            return body;
        }

        public Map<String, Object> headers() {
            return headers;
        }
    }
}
