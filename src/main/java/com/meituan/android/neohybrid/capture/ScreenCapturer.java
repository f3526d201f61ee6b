/*
 * Draws a view into a bitmap, optionally rescales it to the measure's size, encodes it as JPEG at
 * a clamped quality, optionally gzips the bytes, and hands a Base64 CaptureResult to the callback
 * synchronously. CaptureResult holds the caller's bid and cid with the page's request id; its
 * report merges these capture fields over the caller's lab map and sends them through ErrorReport.
 */
package com.meituan.android.neohybrid.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.meituan.android.neohybrid.core.NeoCompat;
import com.meituan.android.neohybrid.neo.report.ErrorReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Captures a page's view as a JPEG of the measure's size and quality (gzipped when asked), and
 * hands the capture to the callback; the capture's report sends it under the caller's bid and cid
 * with the page's load id.
 */
public final class ScreenCapturer {

    public interface Callback {
        void onCaptured(CaptureResult result);
    }

    /** One capture: the image as Base64 text and its size in bytes. */
    public static final class CaptureResult {
        public final String bid;
        public final String cid;
        public final String requestId;
        public final String image;
        public final int size;
        public final boolean gzip;

        CaptureResult(String bid, String cid, String requestId, String image, int size, boolean gzip) {
            this.bid = bid;
            this.cid = cid;
            this.requestId = requestId;
            this.image = image;
            this.size = size;
            this.gzip = gzip;
        }

        public void report(Map<String, Object> lab) {
            Map<String, Object> values = new HashMap<>();
            if (lab != null) {
                values.putAll(lab);
            }
            // These puts come after lab, so a lab entry under the same key is overwritten.
            values.put("request_id", requestId);
            values.put("capture_size", size);
            values.put("capture_gzip", gzip);
            values.put("capture_image", image);
            ErrorReport.report(bid, cid, values);
        }
    }

    private ScreenCapturer() {
    }

    /** A view with no size yet gives no capture. */
    public static void capture(NeoCompat neoCompat, View view, CaptureMeasure measure, Callback callback,
            String bid, String cid) {
        // A zero-size view would make createBitmap throw, so it returns without calling the
        // callback.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Both sizes must be positive to scale; a 0 in either keeps the view's own size.
        if (measure.getCaptureWidth() > 0 && measure.getCaptureHeight() > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, measure.getCaptureWidth(), measure.getCaptureHeight(), true);
        }
        // Clamps into compress's 0 to 100 range: 150 becomes 100, -5 becomes 0.
        int quality = Math.max(0, Math.min(100, measure.getCaptureQuality()));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        byte[] bytes = jpeg.toByteArray();
        if (measure.isCaptureGzip()) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            // If the gzip write fails the capture is dropped and the callback is not called.
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            } catch (IOException e) {
                return;
            }
            bytes = zipped.toByteArray();
        }
        String requestId = neoCompat == null ? null : neoCompat.getRequestId();
        // size counts the encoded (gzipped when asked) bytes, not the Base64 text, which is about
        // four thirds longer.
        callback.onCaptured(new CaptureResult(bid, cid, requestId, Base64.encodeToString(bytes, Base64.NO_WRAP),
                bytes.length, measure.isCaptureGzip()));
    }
}
