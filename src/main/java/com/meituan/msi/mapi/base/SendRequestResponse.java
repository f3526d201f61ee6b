package com.meituan.msi.mapi.base;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

/**
 * Answer of mapi sendRequest.
 */
@MsiSupport
public class SendRequestResponse {
    public Result result;

    /** The response: its data, headers and HTTP status. */
    @MsiSupport
    public static class Result {
        public String data;
        public Map<String, String> responseHeaders;
        public int statusCode;
    }
}
