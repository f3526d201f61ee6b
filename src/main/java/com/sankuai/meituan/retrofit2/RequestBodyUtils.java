/*
 * Turns a string into a request body. It encodes with the media type's charset if one is given and
 * falls back to UTF-8 otherwise.
 */
package com.sankuai.meituan.retrofit2;

import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class RequestBodyUtils {
    public static final Charset defaultCharset = StandardCharsets.UTF_8;

    public static RequestBody toRequestBody(@Nullable MediaType2 mediaType, String body) {
        Charset cs = defaultCharset;
        if (mediaType != null) {
            Charset c = mediaType.charset();
            if (c != null) {
                cs = c;
            }
        }
        // The test compares against null, so it is always false. The body is therefore always
        // encoded with cs and never Base64-decoded.
        byte[] bytes = "base64".equals(null)
                ? Base64.decode(body, Base64.DEFAULT) : body.getBytes(cs);
        return RequestBodies.createBody(mediaType, bytes);
    }
}
