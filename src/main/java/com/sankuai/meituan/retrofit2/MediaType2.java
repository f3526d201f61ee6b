package com.sankuai.meituan.retrofit2;

import java.nio.charset.Charset;

/** A content type such as "application/json; charset=UTF-8", parsed by okhttp3's MediaType. */
public final class MediaType2 {
    private final okhttp3.MediaType delegate;

    private MediaType2(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    /** Returns null for a null or malformed type. */
    public static MediaType2 parse(String type) {
        if (type == null) {
            return null;
        }
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse(type);
        return mediaType == null ? null : new MediaType2(mediaType);
    }



    public Charset charset() {
        return delegate.charset();
    }


    @Override
    public String toString() {
        return delegate.toString();
    }
}
