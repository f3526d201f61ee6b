package com.meituan.msi.api.video.compress;

import android.net.Uri;

/**
 * Stand-in for the video transcoder, which runs on the device's hardware codecs. This host has
 * none, so a compression starts, compresses nothing and finishes with false on a worker thread;
 * callers then keep the source file, as they do when a device's compression fails.
 */
public final class VideoCompressor {
    private VideoCompressor() {
    }

    /** The chooseVideo form: onStart, then onFinish(compressed) or onCancel. */
    public interface Listener {
        void onStart();

        void onFinish(boolean compressSuccess);

        void onCancel();
    }

    /** The camera recording form. */
    public interface CompressListener {
        void onStart();

        void onCompressFinished(boolean isCompress);

        void onCompressCancelled();
    }

    public static void compress(Uri source, String destPath, final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onCompressFinished(false);
            }
        }, "msi-video-compress").start();
    }

    public static void compress(String sourcePath, String destPath, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onFinish(false);
            }
        }, "msi-video-compress").start();
    }
}
