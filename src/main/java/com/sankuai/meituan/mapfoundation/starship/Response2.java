package com.sankuai.meituan.mapfoundation.starship;

import java.io.InputStream;
import java.util.Map;

/**
 * Response of a starship call as interceptors see it.
 */
public interface Response2 {

    interface Body {

        String contentType();

        long contentLength();

        InputStream source();

        void close();
    }

    Map<String, String> headers();

    Body body();

    int code();

    String message();

    String url();
}
