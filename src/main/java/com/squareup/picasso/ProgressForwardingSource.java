/*
 * An Okio source that counts bytes as they pass through and reports cumulative progress on every
 * read. When the progressive tracker asks for it, the source also decodes the buffered data into
 * frames and hands them to the tracker. It returns each read count unchanged, so readers see
 * normal stream behavior.
 */
package com.squareup.picasso;

import com.squareup.picasso.progressive.ProgressiveFrame;
import com.squareup.picasso.progressive.ProgressiveTracker;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public final class ProgressForwardingSource extends ForwardingSource {
    public long bytesRead;
    public final DownloadProgress.Listener callback;
    public final String key;
    public final long contentLength;
    public final ProgressiveTracker progressTracker;

    public ProgressForwardingSource(Source delegate, DownloadProgress.Listener callback, String key, long contentLength, ProgressiveTracker progressTracker) {
        super(delegate);
        this.bytesRead = 0L;
        this.callback = callback;
        this.key = key;
        this.contentLength = contentLength;
        this.progressTracker = progressTracker;
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        // End of stream returns -1, which is not added to the total but sets done. Example: reads
        // of 4096, 4096 and -1 with a contentLength of 8192 report 4096, then 8192, then 8192 with
        // done true.
        long bytesReadThisTime = super.read(sink, byteCount);
        this.bytesRead += bytesReadThisTime == -1L ? 0L : bytesReadThisTime;
        boolean done = bytesReadThisTime == -1L;
        this.callback.onProgress(this.key, this.bytesRead, this.contentLength, done);
        if (this.progressTracker != null && this.progressTracker.shouldDecode()) {
            ProgressiveFrame image;
            try {
                image = ProgressiveStreamDecoder.progressiveDecoder.decode(sink);
            } catch (OutOfMemoryError e) {
                this.progressTracker.trimMemory();
                image = ProgressiveStreamDecoder.progressiveDecoder.decode(sink);
            }

            if (progressTracker != null && image != null) {
                progressTracker.onFrameDecoded(image);
            }
        }

        return bytesReadThisTime;
    }
}
