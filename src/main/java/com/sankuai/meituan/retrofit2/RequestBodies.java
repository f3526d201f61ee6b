/*
 * Static helpers that build request bodies from byte arrays or files, parsing the media type
 * string with MediaType2.parse.
 */
package com.sankuai.meituan.retrofit2;

import java.io.File;
import java.util.Objects;

public final class RequestBodies {
    public static interface ProgressListener {
        void onProgress(long current, long total);
    }

    public static RequestBody createBody(final MediaType2 contentType, final byte[] content) {
        Objects.requireNonNull(content, "content == null");
        final int length = content.length;
        // The body always spans the whole array, at offset 0 with a count equal to its length.
        Utils2.checkOffsetAndCount(content.length, 0, length);
        return new ByteArrayRequestBody(contentType, length, content);
    }

    public static RequestBody createFromFile(final File file, final String type) {
        Objects.requireNonNull(file, "file == null");
        MediaType2 mediaType2 = MediaType2.parse(type);
        return new FileRequestBody(mediaType2, file, null);
    }

    /**
     * Same as createFromFile, except that the listener receives cumulative and total byte counts
     * while the file is written.
     */
    public static RequestBody createFromFileWithProgress(final File file, final String type, final com.sankuai.meituan.retrofit2.RequestBodies.ProgressListener progressListener) {
        MediaType2 mediaType2 = MediaType2.parse(type);
        return new FileRequestBody(mediaType2, file, progressListener);
    }

    public static RequestBody createFromBytes(final byte[] content, final String type) {
        final MediaType2 mediaType2 = MediaType2.parse(type);
        return createBody(mediaType2, content);
    }
}
