/*
 * Shared string constants for request handling: header keys, scheme prefixes and hosts.
 */
package com.meituan.android.recce.common.bridge.request;

public final class RequestConstants {
    public static final String EMPTY = "";

    public static final String NULL = "null";
    private static final String UNDEFINED = "undefined";

    public static class Request {


        /**
         * Matched as a substring of a body's content type by RequestHelper.isJsonBody.
         */
        public static final String CONTENT_TYPE_JSON = "json";

        public static final String HEADER_CONTENT_TYPE = "content-type";
        /**
         * All four of these header keys begin with PREFIX_NEO_HEADER.
         */
        public static final String NEO_HEADER_CONTENT_TYPE = "neo_header_content_type";
        public static final String NEO_HEADER_SHARK_LIMIT_TIME = "neo_header_shark_limit_time";
        public static final String NEO_HEADER_REQUEST_MEDHOT = "neo_header_request_method";
        public static final String NEO_HEADER_ADD_COMMON = "neo_header_add_common";

        public static final String PREFIX_NEO_HEADER = "neo_header_";

        public static final String SEGMENT = "://";

        /**
         * Built from SEGMENT; networkRequest checks both prefixes to decide whether a url is
         * absolute or must be joined to the host.
         */
        public static final String SCHEME_HTTPS = "https" + SEGMENT;
        public static final String SCHEME_HTTP = "http" + SEGMENT;
    }

    public static class URL {
        public static final String HOST = "https://npay.meituan.com";

        public static final String HOST_PAY = "https://pay.meituan.com";
    }
}
