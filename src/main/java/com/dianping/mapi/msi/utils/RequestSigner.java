/*
 * Adds MTGuard signature headers to an nvnetwork Request. It reads the user agent, content
 * encoding and content type from the request headers with fallbacks, and copies the body bytes
 * from the input stream. It then passes these with the method and URL to MTGuard and puts every
 * returned entry into the headers. The same request object is returned whether or not signing
 * succeeds.
 */
package com.dianping.mapi.msi.utils;

import android.os.Build;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.meituan.android.common.mtguard.MTGuard;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class RequestSigner {
    /**
     * 使用 MTGuard 对请求签名
     */
    public static Request signRequest(Request msiRequest) {
        // This default is used only when the request has no header map. If headers exist but lack
        // User-Agent, the value passed to MTGuard is null.
        String useragent = "MApi 1.3 (com.dianping.v1 11.4.0 null null; Android " + Build.VERSION.RELEASE + ")";

        if (null != msiRequest.headers()) {
            useragent = msiRequest.headers().get("User-Agent");
        }

        String contentEncoding = null;
        String contentType = null;
        if (null != msiRequest.headers()) {
            contentEncoding = msiRequest.headers().get("Content-Encoding");
            contentType = msiRequest.headers().get("Content-Type");
        }

        // Missing or empty values fall back to "" for the encoding and "text/html" for the type
        // before signing.
        if (TextUtils.isEmpty(contentEncoding)) {
            contentEncoding = "";
        }

        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/html";
        }

        // The body stays null when there is no stream or reading fails, and signing still runs
        // without it.
        byte[] body = null;
        InputStream in = msiRequest.input();
        if (null != in) {
            try {
                // The mark lets reset() rewind after the full read so the body can still be sent.
                // A stream without mark support is left at its end after this read.
                if (in.markSupported()) {
                    in.mark(Integer.MAX_VALUE);
                }
                int available = in.available();
                // available() only sizes the buffer; 4096 is used when it reports nothing.
                ByteArrayOutputStream out = new ByteArrayOutputStream(available > 0 ? available : 4096);
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                if (in.markSupported()) {
                    in.reset();
                }
                body = out.toByteArray();

            } catch (Exception e) {
            }
        }

        try {
            // Any Throwable from the signer or the header loop is printed, and the request keeps
            // whatever headers were added before it.
            Map<String, String> signatures = MTGuard.requestSignatureForBabelV4(msiRequest.method(), msiRequest.url(),
                    useragent, contentEncoding, contentType, body);

            for (Map.Entry<String, String> entry : signatures.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                // A map is added when the request has none, so the put below has a target.
                if (null == msiRequest.headers()) {
                    msiRequest.addHeaders(new HashMap<String, String>());
                }
                msiRequest.headers().put(k, v);
            }
        } catch (Throwable t) {

            t.printStackTrace();
        }

        return msiRequest;
    }
}
