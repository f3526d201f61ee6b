package com.meituan.android.edfu.mbar.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.mbar.camera.decode.MBarDecoder;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

/**
 * Decodes the scan screen's preview frames one at a time off the main thread; a frame that arrives
 * while one is being decoded, or while scanning is paused, is dropped. A code read is handed to
 * the screen on the main thread.
 */
public final class FrameDecoder {
    public final QRScanActivity activity;
    public final MBarDecoder decoder = new MBarDecoder();
    public final ExecutorService executor = Jarvis.newSingleThreadExecutor("mbar-decode");
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile boolean decoding;
    public volatile boolean modelLoaded;

    public FrameDecoder(QRScanActivity activity) {
        this.activity = activity;
    }

    public void decode(byte[] data, int width, int height, final RawImage image, boolean scanEnabled) {
        if (!scanEnabled || decoding || data == null) {
            return;
        }
        decoding = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!modelLoaded) {
                        decoder.initAndLoadModel();
                        modelLoaded = true;
                    }
                    final String result = decoder.decodeImage(image);
                    if (!TextUtils.isEmpty(result)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.onScanResult(result);
                            }
                        });
                    }
                } finally {
                    decoding = false;
                }
            }
        });
    }

    public void release() {
        executor.shutdownNow();
    }
}
