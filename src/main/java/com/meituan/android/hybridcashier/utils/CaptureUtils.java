/*
 * Captures a View's drawing cache as a scaled, WEBP-compressed, optionally gzipped byte array,
 * then sends it, encoded as a string by EncodeUtils, as an analytics event. captureView registers
 * a CaptureData in a singleton map keyed by its start time and returns that time as the id. Upload
 * happens only once two things are true: the background task has stored the bytes and
 * setUploadReady has chosen a way. These two steps may arrive in either order. appendExtraData
 * adds fields to the event before upload, and removeData drops an entry. Static flags allow one
 * capture at a time and at most one start per two seconds.
 */
package com.meituan.android.hybridcashier.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;

import com.meituan.android.neohybrid.report.Reporter;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.asynctask.PayAsyncTask;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.EncodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Des: 收银台截屏能力
 */
public class CaptureUtils {

    /**
     * Pending captures keyed by start time in milliseconds, which is also the id returned to
     * callers. Entries leave only through removeData, or through captureView's own catch block
     * when it fails after registering one.
     */
    private final LongSparseArray<CaptureData> captureDataMap = new LongSparseArray<>();

    static {
        PaladinResources.register("8624ef68765f3ada71293fb2023995ef");
    }

    // ** --- 配置项 --- **
    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.WEBP;

    //  ** --- 功能项 --- **
    private static boolean captureInProgress = false;//是否正在截屏
    static boolean captureLocked = false;// 截屏锁，2秒后解锁，期间不允许开始新的截屏。

    /**
     * The constructor is private, so the only instance, and with it the only map, is the one the
     * holder creates.
     */
    private CaptureUtils() {

    }

    public static CaptureUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance lazily, on the first getInstance call, and only
     * once.
     */
    private static class InstanceHolder {
        private static final CaptureUtils instance = new CaptureUtils();
    }

    /**
     * 截取指定类型Bitmap
     * @param view       指定View
     * @param width      指定截图后的图片宽度
     * @param height     指定截图后的图片高度
     * @param quality    指定截图质量：0-100 (决定图片大小)
     * @param needGzip   指定是否需要gzip压缩
     * @return           返回的对应的id值，若为0代表截取失败，其他则代表截取成功。
     */
    public static long captureView(View view, int width, int height, final int quality,
        final boolean needGzip) {
        // Returns 0, the failure id, while a capture is still compressing or one started less than
        // two seconds ago.
        if (captureInProgress || captureLocked) {
            return 0;
        }

        // Bad arguments fail before any flag or map entry is touched. Zero sizes pass this check.
        if (view == null || width < 0 || height < 0 || quality < 0 || quality > 100) {
            return 0;
        }

        // captureInProgress clears when the task delivers its result or on exception.
        // captureLocked clears only through the delayed release, so even a fast capture blocks new
        // starts for the full 2000 ms.
        captureInProgress = true;
        captureLocked = true;
        (new Handler(Looper.getMainLooper())).postDelayed(
                CaptureUtils::releaseCaptureLock, 2000);
        // The start time serves as id and map key. Being a positive millisecond time, it cannot be
        // confused with the failure value 0.
        final long startTime = System.currentTimeMillis();
        getInstance().captureDataMap.put(startTime, new CaptureData(startTime));

        try {
            // The requested size is clamped to the view's size on each axis. For example, a
            // 1080×2000 view with 720×2400 requested scales to 720×2000. A zero result, such as
            // from a view with no size yet, makes createScaledBitmap throw in the background,
            // which then yields null bytes.
            int newW = view.getWidth() < width ? view.getWidth() : width;
            int newH = view.getHeight() < height ? view.getHeight() : height;

            view.setDrawingCacheEnabled(true);
            final Bitmap cache;
            try {
                // Copied before the cache is turned off, because turning it off releases the
                // cached bitmap.
                Bitmap drawingCache = view.getDrawingCache();
                // A null drawing cache stays null here; scaling it later throws inside
                // doInBackground, so the task delivers null bytes instead of failing at this
                // point.
                cache = drawingCache == null ? null
                        : drawingCache.copy(Bitmap.Config.ARGB_8888, false);
            } finally {
                view.setDrawingCacheEnabled(false);
            }

            // Scaling and compression happen in doInBackground. Its result, null on any failure,
            // goes to onPostExecute, which finishes the entry.
            new PayAsyncTask<String, String, byte[]>(){

                @Override
                protected byte[] doInBackground(String... strings) {
                    Bitmap resBitmap;
                    try {
                        resBitmap = Bitmap.createScaledBitmap(cache, newW,
                            newH, false);
                        byte[] compressBytes = compressBitmap(resBitmap, quality, needGzip);
                        // When the requested size equals the copy's size, createScaledBitmap
                        // returns the copy itself, so this line then frees the copied cache too.
                        resBitmap.recycle();
                        return compressBytes;
                    } catch (Throwable e) {
                        // 截图失败时返回null
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(byte[] compressBytes) {
                    // The flag clears even for null bytes, so a failed compression does not block
                    // later captures. The entry is still marked ready with null data, which
                    // uploadToAnalyse reports as uploadToAnalyse_data_empty.
                    captureInProgress = false;
                        CaptureData data = getData(startTime);
                        // A missing entry means removeData ran before compression finished, and
                        // the result is dropped.
                        if (data == null) {
                            return;
                        }
                        data.setUploadReady(true);
                        data.setData(compressBytes);
                        long endTime = System.currentTimeMillis();
                        data.getExtraData().put("capture_end_time", endTime);
                        data.getExtraData()
                            .put("capture_duration", endTime - startTime);
                        // Uploads here only if setUploadReady already chose a way; otherwise the
                        // upload happens when setUploadReady is called.
                        if (isReadyToUpload(data)) {
                            uploadData(data);
                        }
                }
            }.exe();
            return startTime;

        } catch (Exception e) {
            // A failure while reading the cache undoes the in-progress flag and the entry.
            // captureLocked stays set until the timer clears it.
            Reporter.reportException(e, "CaptureUtils_captureView", null);
            captureInProgress = false;
            getInstance().captureDataMap.remove(startTime);
            return 0;
        }
    }

    //解除截图锁
    private static void releaseCaptureLock() {
        captureLocked = false;
    }

    /**
     * 使能截图数据上传接口
     * @param id      上传的数据ID
     * @param way     上传ANALYSE或是S3+
     */
    public static void setUploadReady(long id, CaptureUploadWay way) {
        //数据异常
        if (id == 0) {
            // 0 is the failure id from captureView, so it never has an entry.
            reportError("setUploadReady_startTime_error");
            return;
        }

        CaptureData data = getData(id);

        //数据异常
        if (data == null) {
            reportError("setUploadReady_data_empty");
            return;
        }

        // Setting the way completes the handshake when the bytes are already stored; otherwise
        // onPostExecute uploads later.
        data.setUploadWay(way);
        if (isReadyToUpload(data)) {
            uploadData(data);
        }
    }

    /**
     * 移除截图数据
     * @param id      移除的数据ID
     */
    public static void removeData(long id) {
        // Removing an entry before compression ends also prevents its upload, because
        // onPostExecute then finds no data.
        getInstance().captureDataMap.remove(id);
    }

    /**
     * 扩展上传数据字段
     * @param id           数据ID
     * @param extraDataMap 扩展数据
     */
    public static void appendExtraData(long id, Map<String, Object> extraDataMap) {
        // Added keys overwrite existing ones, including capture_start_time. Keys added after the
        // upload has been sent have no effect.
        if (CollectionUtils.isEmpty(extraDataMap)) {
            return;
        }
        CaptureData data = getData(id);
        if (data != null) {
            data.addExtraData(extraDataMap);
        }
    }

    private static void uploadData(CaptureData data) {
        if (data == null) {
            reportError("upload_data_empty");
            return;
        }
        // Only ANALYSE is sent; S3PLUS only reports upload_way_error.
        if (data.getUploadWay() == CaptureUploadWay.ANALYSE) {
            uploadToAnalyse(data.getData(), data.getExtraData());
        } else {
            reportError("upload_way_error");
        }
    }

    private static void uploadToAnalyse(byte[] bytes, Map<String, Object> extraDataMap) {
        if (bytes == null) {
            reportError("uploadToAnalyse_data_empty");
            return;
        }
        try {
            String base64 = EncodeUtils.encode(bytes);
            // Over-long payloads are not sent; only their length is reported. An encoded length of
            // 9601 is reported as uploadToAnalyse_content_length:9601, while 9600 is sent.
            if (TextUtils.isEmpty(base64) || base64.length() > 9600) {
                int length = 0;
                if (base64 != null) {
                    length = base64.length();
                }
                reportError("uploadToAnalyse_content_length:" + String.valueOf(length));
                return;
            }
            Map<String, Object> lab = new HashMap<>();
            // The CaptureData's own extraData is used directly, so content and capture_upload_time
            // are written into it.
            if (extraDataMap != null) {
                lab = extraDataMap;
            }
            lab.put("content", base64);
            lab.put("capture_upload_time", System.currentTimeMillis());
            Reporter.reportEvent("b_pay_pgexj8zd_mv",
                    lab);
        } catch (Exception e) {
            reportError("uploadToAnalyse_catch");
        }
    }

    /**
     * Returns null instead of throwing for a null bitmap, an out-of-range quality, or any stream
     * error.
     */
    private static byte[] compressBitmap(Bitmap bitmap, int quality, boolean gzip) {
        if (bitmap == null || quality > 100 || quality < 0) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OutputStream os;
            if (gzip) {
                os = new GZIPOutputStream(out);
            } else {
                os = out;
            }
            bitmap.compress(compressFormat, quality, os);
            // Closing the gzip stream writes its trailer, so the bytes are read only after close.
            // Closing the plain ByteArrayOutputStream has no effect.
            os.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isReadyToUpload(CaptureData data) {
        // Both conditions are needed: a way chosen by setUploadReady and the ready mark set in
        // onPostExecute.
        return (data != null && data.uploadWay != null && data.isUploadReady());
    }

    //获取截图后的Data数据
    private static CaptureData getData(long id) {
        return getInstance().captureDataMap.get(id);
    }

    private static void reportError(String errMsg) {
        Reporter.reportEvent("b_pay_0bo93b7n_mv",
                new Reporter.MapBuilder().add("errMsg", errMsg).build());
    }

    /**
     * Upload targets; uploadData sends only ANALYSE.
     */
    public enum CaptureUploadWay {
        ANALYSE, S3PLUS
    }

    /**
     * Per-capture state filled by both the task result and setUploadReady. extraData starts with
     * capture_start_time and becomes the event's field map on upload.
     */
    public static class CaptureData {
        private byte[] data;
        private Map<String, Object> extraData = new HashMap<>();
        private CaptureUploadWay uploadWay;
        private boolean uploadReady;

        public CaptureData(long captureId) {
            extraData.put("capture_start_time", captureId);
        }


        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public Map<String, Object> getExtraData() {
            return extraData;
        }

        public void addExtraData(Map<String, Object> extraData) {
            if (extraData == null) {
                return;
            }
            this.extraData.putAll(extraData);
        }

        public CaptureUploadWay getUploadWay() {
            return uploadWay;
        }

        public void setUploadWay(CaptureUploadWay uploadWay) {
            this.uploadWay = uploadWay;
        }

        public boolean isUploadReady() {
            return uploadReady;
        }

        public void setUploadReady(boolean uploadReady) {
            this.uploadReady = uploadReady;
        }

    }
}
