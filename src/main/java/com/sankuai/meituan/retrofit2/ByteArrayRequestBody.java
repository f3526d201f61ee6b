/*
 * Request body backed by an in-memory byte array: it reports the media type and a fixed length,
 * and writeTo copies the bytes straight to the output stream.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteArrayRequestBody implements RequestBody {
    public final byte[] content;
    public final int length;
    public final int offset;
    public final MediaType2 mediaType;

    public ByteArrayRequestBody(MediaType2 mediaType, int length, byte[] content) {
        this.mediaType = mediaType;
        this.offset = 0;
        this.length = length;
        this.content = content;
    }

    @Override
    public String contentType() {
        return mediaType == null ? null : mediaType.toString();
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Writes length bytes starting at offset, which the constructor always sets to 0.
        out.write(content, offset, length);
    }
}
