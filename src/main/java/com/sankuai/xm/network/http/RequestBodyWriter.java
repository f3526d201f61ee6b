package com.sankuai.xm.network.http;

import java.io.OutputStream;

/** Writes a request's body. */
public interface RequestBodyWriter {
    void writeTo(OutputStream out);
}
