/*
 * Request body of fixed bytes built from a string, so its length is known before sending.
 */
package com.sankuai.titans.proxy.util;

import android.text.TextUtils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;

public final class ProxyBody extends RequestBody {

    private final String mContentType;
    private final byte[] mContent;

    public ProxyBody(String contentType, String content) {
        this.mContentType = contentType;
        // Null or empty content becomes a zero-length array, so contentLength returns 0 and
        // writeTo writes nothing.
        this.mContent = TextUtils.isEmpty(content) ? new byte[0] : content.getBytes();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mContentType);
    }

    @Override
    public long contentLength() {
        // This is the count of encoded bytes, which can differ from the string's character count.
        return mContent.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mContent);
    }


}
