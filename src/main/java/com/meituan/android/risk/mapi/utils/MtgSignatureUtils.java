/*
 * Produces signature headers for an nvnetwork request. It gathers the request's method, url,
 * User-Agent, Content-Encoding, Content-Type and body bytes and hands them to
 * MTGuard.requestSignatureForBabelV4. Reading the body drains the request's input stream. If the
 * stream supports mark it is rewound; otherwise a byte copy is installed on the caller's builder,
 * so the caller must build from that builder afterwards to keep the body on the outgoing request.
 */
package com.meituan.android.risk.mapi.utils;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mapi.monitor.log.MapiLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public final class MtgSignatureUtils {

    private static final String SIGNATURE_NV = "signature-nv";

    /**
     * Returns null when request is null or when the signing call throws. A failure while reading
     * the body is swallowed, and signing goes ahead with null postData. builder is used only when
     * the input stream cannot be marked, and it must be non-null in that case for the body copy to
     * be kept.
     */
    public static Map<String, String> requestSignature(Request request, Request.Builder builder) {
        if (request == null) {
            return null;
        }

        String method = request.method();
        String url = request.url();
        String postDataContentType, postDataContentEncoding, userAgent;
        byte[] postData = null;

        postDataContentType = postDataContentEncoding = userAgent = null;

        if (request.headers() != null) {
            userAgent = request.headers().get("User-Agent");
            postDataContentEncoding = request.headers().get("Content-Encoding");
            postDataContentType = request.headers().get("Content-Type");
        }

        // Missing headers get defaults before signing, an empty encoding and a text/html content
        // type, so the signer never receives null for these two.
        if (TextUtils.isEmpty(postDataContentEncoding)) {
            postDataContentEncoding = "";
        }
        if (TextUtils.isEmpty(postDataContentType)) {
            postDataContentType = "text/html";
        }

        // 获取Post data
        InputStream inputStream = request.input();
        if (inputStream != null) {
            try {
                if (inputStream.markSupported()) {
                    // Marking with Integer.MAX_VALUE lets reset() rewind past a body of any
                    // length.
                    inputStream.mark(Integer.MAX_VALUE);
                }
                int byteSize = inputStream.available();
                // available() is only an estimate. A zero or negative value falls back to a
                // 4096-byte initial capacity, and the buffer grows as needed either way.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(byteSize <= 0 ? 4096 : byteSize);
                byte[] bufferArr = new byte[4096];
                for (int len; (len = inputStream.read(bufferArr)) != -1; ) {
                    baos.write(bufferArr, 0, len);
                }
                // A markable stream is rewound so the original request can still send it.
                // Otherwise the drained stream is replaced on builder by a copy of the bytes read.
                if (inputStream.markSupported()) {
                    inputStream.reset();
                } else {
                    builder.input(new ByteArrayInputStream(baos.toByteArray()));
                }

                postData = baos.toByteArray();
            } catch (Exception e) {
                // do nothing
            }
        }
        Map<String, String> signatureHeaders = null;
        try {
            signatureHeaders = MTGuard.requestSignatureForBabelV4(method, url,
                    userAgent, postDataContentEncoding, postDataContentType, postData);

        } catch (Exception e) {
            MapiLog.logWarn(SIGNATURE_NV, "exception = " + e.getMessage());
        }

        return signatureHeaders;
    }
}
