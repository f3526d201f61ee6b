/*
 * Request body that streams a file in 2048-byte chunks and can report cumulative progress to a
 * listener; its length is the file's current size.
 */
package com.sankuai.meituan.retrofit2;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileRequestBody implements RequestBody {
    public final File file;
    public final MediaType2 mediaType;
    public final RequestBodies.ProgressListener listener;

    public FileRequestBody(MediaType2 mediaType, File file, RequestBodies.ProgressListener listener) {
        this.mediaType = mediaType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public String contentType() {
        return mediaType == null ? null : mediaType.toString();
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The total comes from file.length() once, before reading. For a 5000-byte file read in
        // full chunks, the listener sees 2048, 4096 and 5000 out of 5000.
        final long totalBytesRead = contentLength();
        long curBytesRead = 0L;
        final byte[] tmp = new byte[2048];

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int i;
            while ((i = in.read(tmp)) != -1) {
                out.write(tmp, 0, i);
                curBytesRead += i;

                if (listener != null) listener.onProgress(curBytesRead, totalBytesRead);
            }
        } finally {
            // The file stream is closed here and close errors are dropped; the output stream is
            // left open for the caller.
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                    // ignored
                }
            }
        }
    }
}
