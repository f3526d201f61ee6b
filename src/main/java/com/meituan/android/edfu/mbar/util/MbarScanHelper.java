/*
 * Decodes a barcode from an album image off the main thread. DecodeTask loads a downsampled file
 * or takes a Bitmap, copies its pixels into a RawImage and runs the native decoder. It then hands
 * a ScanResult2, or null on failure, to the result callback on the main thread. scanImage
 * registers a DecoderManager callback that starts a task for the path on true and returns an empty
 * result on false, then releases DecoderManager and cancels any unfinished task.
 */
package com.meituan.android.edfu.mbar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.mbar.camera.decode.impl.NativeDecoder;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

public final class MbarScanHelper {

    /**
     * The task most recently started through scanImage; onPostExecute and scanImage reset it to
     * null.
     */
    public static volatile DecodeTask currentTask;
    /**
     * A cached pool, so tasks run here rather than on AsyncTask's default serial executor.
     */
    public static ExecutorService executor = Jarvis.newCachedThreadPool(
            ErrorChecker.threadPoolName(MbarScanHelper.class.getSimpleName()));

    @Deprecated
    public interface CompletionListener {

        void onComplete();
    }

    /**
     * 图片识别解析结果回调
     */
    public interface ResultCallback {
        void onResult(MbarScanResult result);
    }

    public static final class DecodeTask extends AsyncTask<Object, Object, ScanResult2> {

        public ResultCallback resultCallback;
        public CompletionListener completionListener = null;
        /**
         * Set on the worker thread when doInBackground starts and read in onPostExecute to time
         * the whole decode.
         */
        private long startTime;

        public DecodeTask(ResultCallback resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        public final ScanResult2 doInBackground(Object... params) {
            ScanResult2 result = null;
            // Expects exactly two params: a file path or Bitmap, then a Boolean that is true when
            // the first is a path.
            if (params.length != 2) {
                return result;
            }
            Bitmap rawBitmap = null;
            startTime = System.currentTimeMillis();
            try {
                boolean isFromFile = (boolean) params[1];
                if (isFromFile) {
                    String path = (String) params[0];
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    int imgHeight = options.outHeight;
                    int imgWidth = options.outWidth;
                    int inSize = 1;
                    // The sample size doubles while both half-dimensions divided by it exceed 500.
                    // For 2000x1500 the halves are 1000x750, inSize becomes 2 and stops because
                    // 500 is not above 500, so the image decodes at 1000x750.
                    if (imgHeight > 500 || imgWidth > 500) {
                        int halfHeight = imgHeight / 2;
                        int halfWidth = imgWidth / 2;
                        while ((halfHeight / inSize) > 500
                                && (halfWidth / inSize) > 500) {
                            inSize *= 2;
                        }
                    }
                    options.inSampleSize = inSize;
                    options.inJustDecodeBounds = false;
                    rawBitmap = BitmapFactory.decodeFile(path, options);
                } else {
                    rawBitmap = (Bitmap) params[0];
                }
            } catch (OutOfMemoryError error) {
                // On out-of-memory the task requests a collection and returns null instead of
                // failing the worker.
                System.gc();
                System.runFinalization();
                return result;
            } catch (Throwable e) {
                return result;
            }
            System.currentTimeMillis();
            RawImage rawImage = null;

            if (rawBitmap != null) {
                rawImage = new RawImage();
                try {
                    ByteBuffer bytes;
                    bytes = ByteBuffer.allocate(rawBitmap.getByteCount());
                    rawBitmap.copyPixelsToBuffer(bytes);
                    rawImage.m_jDataObj = bytes.array();
                    rawImage.m_nImgWidth = rawBitmap.getWidth();
                    rawImage.m_nImgHeight = rawBitmap.getHeight();
                    // The stride assumes four bytes per pixel.
                    rawImage.m_nStride = rawBitmap.getWidth() * 4;
                    rawImage.m_nOrientation = 0;
                    rawImage.m_imageFormat = 0;
                } catch (OutOfMemoryError error) {
                    System.gc();
                    System.runFinalization();
                    return result;
                } catch (Throwable e) {
                    return result;
                }
            } else {
                return result;
            }
            // Rejects buffers under three bytes per pixel. A 100x100 ARGB_8888 bitmap gives 40000
            // bytes and passes the 30000 check, while RGB_565 gives 20000 and returns null.
            if (rawImage.m_jDataObj.length < (rawImage.m_nImgWidth * rawImage.m_nImgHeight * 3)) {
                return result;
            }
            // The pixels are already copied into the array, so the bitmap can be recycled before
            // the native decode.
            try {
                if (!rawBitmap.isRecycled()) {
                    rawBitmap.recycle();
                }
            } catch (Exception e) {//NOSONAR
            }
            String format = null;
            if (NativeDecoder.getInstance(null).isLoaded()) {
                format = NativeDecoder.getInstance(null).decode(rawImage);
                result = new ScanResult2(format);
                // Index 6 of the scores, truncated to int, becomes the result type; a null or
                // shorter array leaves the type unset.
                float[] scores = NativeDecoder.getInstance(null).getScores();
                if (scores != null && scores.length > 6) {
                    result.setType((int) scores[6]);
                }
            } else {
                format = NativeDecoder.getInstance(null).decode(rawImage);
                result = new ScanResult2(format);
                float[] scores = NativeDecoder.getInstance(null).getScores();
                if (scores != null && scores.length > 6) {
                    result.setType((int) scores[6]);
                }
            }
            return result;
        }

        @Override
        public final void onPostExecute(ScanResult2 scanResult2) {
            super.onPostExecute(scanResult2);
            currentTask = null;

            // resultCallback receives null when loading or copying failed.
            if (resultCallback != null) {
                resultCallback.onResult(scanResult2);
            }

            if (completionListener != null) {
                if (scanResult2 != null) {
                    completionListener.onComplete();
                } else {
                    completionListener.onComplete();
                }
            }

            // The elapsed time is counted only when a non-empty result string was decoded.
            if (scanResult2 != null && !TextUtils.isEmpty(scanResult2.getResult())) {
                long time = System.currentTimeMillis();
                MbarLogger.getInstance().count("mbar_album_result", time - startTime);
            }
        }

        @Override
        public final void onCancelled() {
        }
    }

    public static void scanImage(final String path, final ResultCallback callback, Context context) {
        // An empty or null path returns without registering anything or calling the callback.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        DecoderManager.setDarkCallback(new DecoderManager.DarkCallback() {
            @Override
            public void onDarkChanged(boolean dark) {
                if (dark) {
                    currentTask = new DecodeTask(callback);
                    currentTask.executeOnExecutor(executor, path, Boolean.TRUE);
                } else {
                    // A false report yields a ScanResult2 holding null rather than a null result.
                    ScanResult2 result = new ScanResult2(null);
                    callback.onResult(result);
                }
            }
        });
        DecoderManager.release(context);
        // A cancelled AsyncTask runs onCancelled, which does nothing, instead of onPostExecute, so
        // the earlier scan's callback is never called.
        if (currentTask != null && !currentTask.isCancelled()) {
            // Passing true also interrupts the worker thread if it is running.
            currentTask.cancel(true);
        }
        currentTask = null;
    }
}
