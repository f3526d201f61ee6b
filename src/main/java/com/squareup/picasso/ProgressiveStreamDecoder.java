/*
 * Wraps a download stream so that reads pass through ProgressForwardingSource, which reports
 * progress to the DownloadProgress listener and feeds a new ProgressiveTracker for the URL. The
 * static progressiveDecoder is the decoder that ProgressForwardingSource calls for every
 * progressive frame.
 */
package com.squareup.picasso;

import android.text.TextUtils;

import com.squareup.picasso.progressive.ProgressiveDecoder;
import com.squareup.picasso.progressive.ProgressiveTracker;

import java.io.InputStream;

import okio.Okio;
import okio.Source;

public final class ProgressiveStreamDecoder implements LoaderMarker {

    public static ProgressiveDecoder progressiveDecoder = new ProgressiveDecoder();

    /**
     * wrap stream to compute content download progress
     *
     * @param url image url
     * @param length content length
     * @param inputStream source stream
     */
    public final InputStream wrapStream(String url, long length, InputStream inputStream) {
        // TextUtils.isEmpty covers null too, so a null or empty url returns the stream unwrapped.
        if (TextUtils.isEmpty(url)) {
            return inputStream;
        }
        try {
            Source src = Okio.source(inputStream);
            ProgressiveTracker tracker = new ProgressiveTracker(url, length);
            DownloadProgress.DefaultListener callback = (DownloadProgress.DefaultListener) DownloadProgress.getListener();
            callback.onProgress(url, 0L, length, false);
            return Okio.buffer(new ProgressForwardingSource(src, callback, url, length, tracker)).inputStream();
        } catch (Throwable e) {
            return inputStream;
        }
    }

}
