/*
 * Collects the inputs that MTGuard's request signature needs from three HTTP client request types
 * and returns MTGuard's result, which is presumably extra headers keyed by name. Each method
 * gathers the method, URL, User-Agent, Content-Encoding, Content-Type and body bytes the same way.
 * An empty encoding becomes "" and an empty type becomes "text/html". A signing exception is
 * logged and yields null.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okio.Buffer;

public final class RequestSignatureUtils {

    /**
     * The body is read from the request's InputStream, so the stream must still be usable by the
     * network layer afterwards. That is the reason for the mark/reset or the replacement stream
     * below.
     */
    public static Map<String, String> signNvRequest(Request request, Request.Builder requestBuilder) {
        if (request == null) {
            return null;
        }
        String method = request.method();
        String url = request.url();
        String ua = null;
        String contentEncoding = null;
        String contentType = null;
        byte[] postBytes = null;
        Map<String, String> signReqs = null;

        if (request.headers() != null) {
            ua = request.headers().get("User-Agent");
            contentEncoding = request.headers().get("Content-Encoding");
            contentType = request.headers().get("Content-Type");
        }
        if (TextUtils.isEmpty(contentEncoding)) {
            contentEncoding = "";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/html";
        }
        InputStream is = request.input();
        if (is != null) {
            try {
                // The mark limit of Integer.MAX_VALUE lets reset rewind past a body of any length.
                if (is.markSupported()) {
                    is.mark(Integer.MAX_VALUE);
                }
                int bytesAvailable = is.available();
                // available() only sizes the buffer. When it reports 0, the buffer starts at 4096
                // bytes and the loop still reads until end of stream.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(bytesAvailable > 0 ? bytesAvailable : 4096);
                int read;
                byte[] bb = new byte[4096];
                while ((read = is.read(bb)) != -1) {
                    baos.write(bb, 0, read);
                }
                if (is.markSupported()) {
                    is.reset();
                } else {
                    // A stream that cannot rewind has now been consumed, so the builder gets a
                    // fresh copy of the bytes. requestBuilder must be non-null on this path.
                    requestBuilder.input(new ByteArrayInputStream(baos.toByteArray()));
                }
                postBytes = baos.toByteArray();
            } catch (Exception ignored) {
            }
        }

        try {
            signReqs = MTGuard.requestSignatureForBabelV4(method, url, ua, contentEncoding, contentType, postBytes);
        } catch (Exception e) {
            RiskLogger.logMtMessage("signature-nv", "exception = " + e.getMessage());
        }

        return signReqs;
    }

    public static Map<String, String> signOkHttpRequest(okhttp3.Request request) {
        if (request == null) {
            return null;
        }

        String method = request.method();
        String url = request.url().toString();
        String ua = null;
        String contentEncoding = null;
        String contentType = null;
        byte[] postBytes = null;
        Map<String, String> signReqs = null;

        okhttp3.RequestBody body = request.body();
        // The body's MediaType is preferred. The Content-Type header is used only when the body
        // has none.
        if (body != null && body.contentType() != null) {
            contentType = body.contentType().toString();
        }
        if (request.headers() != null) {
            ua = request.header("User-Agent");
            contentEncoding = request.header("Content-Encoding");
            if (TextUtils.isEmpty(contentType)) {
                contentType = request.header("Content-Type");
            }
        }

        if (TextUtils.isEmpty(contentEncoding)) {
            contentEncoding = "";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/html";
        }

        if (body != null) {
            Buffer buffer = new Buffer();
            try {
                // Writing to an okio Buffer serialises the body without consuming it, so the
                // request can still be sent as is. A write error leaves postBytes null.
                body.writeTo(buffer);
                postBytes = buffer.readByteArray();
            } catch (Exception e) {
                RiskLogger.logMtMessage("signature-okhttp3", "writeTo IOException:" + e.getMessage());

            } finally {
                buffer.close();
            }
        }


        try {
            signReqs = MTGuard.requestSignatureForBabelV4(method, url, ua, contentEncoding, contentType, postBytes);
        } catch (Exception e) {
            RiskLogger.logMtMessage("signature-okhttp3", "signature exception = " + e.getMessage());
        }

        return signReqs;
    }

    /**
     * Unlike the other two methods, this one has no null check and dereferences request directly.
     */
    public static Map<String, String> signRetrofitRequest(com.sankuai.meituan.retrofit2.Request request) {
        String method = request.method();
        String url = request.url();
        String ua = null;
        String contentEncoding = null;
        String contentType = null;
        byte[] postBytes = null;
        Map<String, String> signReqs = null;


        List<Header> headers = request.headers();
        if (headers != null) {
            ua = request.header("User-Agent");
            contentEncoding = request.header("Content-Encoding");
            contentType = request.header("Content-Type");
        }

        if (TextUtils.isEmpty(contentEncoding)) {
            contentEncoding = "";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/html";
        }

        RequestBody body = request.body();
        if (body != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // The body is serialised into memory. On failure, postBytes stays null and the
                // request is signed without a body.
                body.writeTo(baos);
                postBytes = baos.toByteArray();
            } catch (Exception e) {
                RiskLogger.logMtMessage("signature-retrofit2", "writeTo IOException:" + e.getMessage());
            } finally {
                try {
                    baos.close();
                } catch (IOException ignored) {
                }
            }
        }

        try {
            signReqs = MTGuard.requestSignatureForBabelV4(method, url, ua, contentEncoding, contentType, postBytes);
        } catch (Exception e) {
            RiskLogger.logMtMessage("signature-retrofit2", "signature exception = " + e.getMessage());
        }

        return signReqs;
    }

}
