/*
 * A request body of plain text. A new UTF-8 byte stream is built on each createStream call.
 */
package com.dianping.dataservice.mapi;

import com.dianping.util.LazyInputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A body of plain text, sent as UTF-8.
 */
public class TextRequestBody extends LazyInputStream {

    public final String text;

    public TextRequestBody(String text) {
        this.text = text;
    }

    @Override
    public InputStream createStream() {
        // Characters outside ASCII take more than one byte, so the body can be longer than
        // text.length().
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
