/*
 * Describes an HTTP response as a client delivered it. The nested Builder collects a URL, status,
 * reason, header list and body, and build captures them in an anonymous instance. Unset fields
 * default to a code of -1, an empty header list and null for the rest. Builder(RawResponse) starts
 * from an existing response, so callers can replace a few fields and build again.
 */
package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP response as the client delivered it: status, headers and an unread body.
 */
public interface RawResponse {
    String url();

    int code();

    String reason();

    List<Header> headers();

    ResponseBody body();

    final class Builder {
        private String url;
        /**
         * -1 marks a status that was never set. build does not reject it, so a response built
         * without code() reports -1.
         */
        private int code = -1;
        private String reason;
        private List<Header> headers = new ArrayList<>();
        private ResponseBody body;

        public Builder() {
        }

        /** Starts from a copy of the response's status, headers and body. */
        public Builder(RawResponse response) {
            this.url = response.url();
            this.code = response.code();
            this.reason = response.reason();
            // This goes through headers() so that a null list from the source response becomes an
            // empty one.
            headers(response.headers());
            this.body = response.body();
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder headers(List<Header> headers) {
            // Null becomes a new empty list, so a built response never returns null headers. A
            // non-null list is stored itself, not copied, so the caller, the builder and responses
            // built from it share that list.
            this.headers = headers == null ? new ArrayList<Header>() : headers;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public RawResponse build() {
            // The fields are captured at build time, so later setter calls on this builder do not
            // change a response already built. Changes made inside the shared header list still
            // show through.
            final String url = this.url;
            final int code = this.code;
            final String reason = this.reason;
            final List<Header> headers = this.headers;
            final ResponseBody body = this.body;
            // Each accessor returns its captured value, and the body is handed out as is, unread.
            return new RawResponse() {
                @Override
                public String url() {
                    return url;
                }

                @Override
                public int code() {
                    return code;
                }

                @Override
                public String reason() {
                    return reason;
                }

                @Override
                public List<Header> headers() {
                    return headers;
                }

                @Override
                public ResponseBody body() {
                    return body;
                }
            };
        }
    }
}
