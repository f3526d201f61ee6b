package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

/** The content of a request: its type, its length (-1 if unknown) and its bytes. */
public interface RequestBody {
    String contentType();

    long contentLength();

    void writeTo(OutputStream out) throws IOException;
}
