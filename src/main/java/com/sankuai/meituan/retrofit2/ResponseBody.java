package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;

/**
 * A {@link Response} body.
 */
public abstract class ResponseBody implements Closeable {

    /**
     * Returns the Content-Type header for this body or null if the Content-Type is unknown.
     */
    public abstract String contentType();

    /**
     * Returns the number of bytes in the body's input stream.
     */
    public abstract long contentLength();

    /**
     * Returns a stream of this body's data as described in {@link InputStream}.
     */
    public abstract InputStream source();

    /**
     * Closes this response body. The base implementation does nothing.
     */
    @Override
    public void close() {
    }

    /**
     * Returns a builder that starts with this body's content type and content length.
     */
    public ResponseBodyBuilder newBuilder() {
        // The builder copies the content type and length but not the stream, so setSource must be
        // called or the new body's source() returns null.
        return new ResponseBodyBuilder(this);
    }

    /**
     * Returns the contents of this response as a string.
     *
     * <p>The body is decoded with the charset of its content type, or UTF-8 if there is none.
     * This method buffers the entire body before decoding it. Returns null if reading or
     * decoding fails.
     */
    public String string() {
        InputStream source = null;
        String contents = null;

        try {
            String charsetName = null;
            // contentType() is read twice and may return null. A type that fails to parse, or that
            // has no charset parameter, falls through to UTF-8.
            MediaType2 mediaType = contentType() != null ? MediaType2.parse(contentType()) : null;
            if (mediaType != null && mediaType.charset() != null) {
                charsetName = mediaType.charset().name();
            }
            if (charsetName == null) {
                charsetName = "UTF-8";
            }

            source = source();
            Buffer buffer = new Buffer();
            // Reads until end of stream, so the whole body is held in memory before decoding.
            buffer.readFrom(source);
            // An unknown charset name throws here. The catch below turns that, or any read error,
            // into a null result, never partial text.
            contents = new String(buffer.readByteArray(), charsetName);
        } catch (Throwable ignored) {
        } finally {
            try {
                // The stream is closed whether or not reading succeeded. A failure while closing
                // is swallowed so it cannot replace the result. Only the stream is closed, not
                // this body.
                if (source != null) {
                    source.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return contents;
    }

    /**
     * The built body reads these fields each time it is asked, not at build time. A setter called
     * after build() changes every body this builder already produced.
     */
    public static final class ResponseBodyBuilder {
        public InputStream source;
        public ResponseBody body;
        public String contentType;
        public long contentLength;

        public ResponseBodyBuilder(ResponseBody body) {
            this.body = body;
            this.contentType = body.contentType();
            this.contentLength = body.contentLength();
        }

        public ResponseBody build() {
            return new ResponseBody() {
                @Override
                public void close() {
                    // Closing the built body also closes the body the builder was made from, even
                    // when a different stream was set.
                    if (body != null) {
                        body.close();
                    }
                    super.close();
                }

                @Override
                public String contentType() {
                    return contentType;
                }

                @Override
                public long contentLength() {
                    return contentLength;
                }

                @Override
                public InputStream source() {
                    return source;
                }
            };
        }

        public ResponseBodyBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ResponseBodyBuilder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public ResponseBodyBuilder setSource(InputStream source) {
            this.source = source;
            return this;
        }
    }

    @Deprecated
    public static ResponseBody create(final String contentType, final long contentLength, InputStream content) throws IOException {
        // The content stream is consumed in full here and is not closed; the caller still owns it.
        // Null content gives an empty body.
        Buffer buffer = new Buffer();
        if (content != null) {
            buffer.readFrom(content);
        }
        final InputStream source = new ByteArrayInputStream(buffer.readByteArray());
        buffer.close();
        return new ResponseBody() {
            @Override
            public void close() {
                super.close();
            }

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Returned as passed in, not the number of bytes actually buffered.
                return contentLength;
            }

            @Override
            public InputStream source() {
                // The same stream object is returned on every call, so once it has been read,
                // later calls see it already at its end.
                return source;
            }
        };
    }
}
