/*
 * Shared base for card scanning screens that links a camera view, a mask view of type T and a
 * RecognizeProcessor. The constructor builds the detector from the detect mode, and subclasses
 * then set the mask view and mask rect. Bitmaps passed in go to recognition, and each result goes
 * to the mask view or a callback after the total time since startTime is reported. closePage and
 * finishWithResult end the flow by notifying CardScanManager and then finishing the activity on
 * the UI thread.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.detector.RecognizeProcessor;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.util.HashMap;

/**
 * 卡证扫描预览页展示控制
 */
public abstract class BaseCardPresenter<T extends MaskView> {

    public final String tag;
    public RecognizeProcessor cardDetector;

    public T maskView;
    public EdfuCameraView cameraView;
    public FragmentActivity activity;
    public int detectMode;

    public Rect maskRect;
    public long startTime;

    public BaseCardPresenter(FragmentActivity activity, EdfuCameraView cameraView, int detectMode, long startTime) {
        // Uses the runtime subclass's name, so log lines show CapturePresenter or
        // CardScanPresenter rather than this base class.
        this.tag = getClass().getSimpleName();
        this.cameraView = cameraView;
        this.activity = activity;
        this.detectMode = detectMode;
        this.startTime = startTime;
        cardDetector = new RecognizeProcessor(detectMode);
    }

    /**
     * Only switches the detector; the detectMode field keeps the value given to the constructor.
     */
    public void setDetectMode(int mode) {
        this.cardDetector.switchType(mode);
    }

    public final Size getPreviewSize() {
        return cameraView.getPreviewSize();
    }

    public final void setPreviewSize(@NonNull Size size) {
        cameraView.setPreviewSize(size);
    }

    public final void setCameraSize(@NonNull Size size) {
        cameraView.getCameraController().setCameraSize(size);
    }

    public final void setFourThreeRatio() {
        cameraView.getCameraController().setAspectRatio(AspectRatio.of(4, 3));
    }

    public final T getMaskView() {
        return maskView;
    }

    public final void setMaskView(T v) {
        this.maskView = v;
    }

    public final void setMaskRect(@NonNull Rect rect) {
        // The cast requires the camera view to sit inside a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraView.getLayoutParams();

        // For example, a rect from (0, 200) to (1080, 880) gives a view 1080 wide and 680 high
        // with a top margin of 200; the left margin is not changed.
        params.height = rect.bottom - rect.top;
        params.width = rect.right - rect.left;
        params.topMargin = rect.top;

        cameraView.setLayoutParams(params);
        // Kept for CardScanPresenter, which maps it into preview coordinates for inspection.
        this.maskRect = rect;
    }

    public final void reportTotalTime(RecognizeResult result) {
        HashMap<String, String> tags = new HashMap<>();
        // SUCCEED is "1" only when the result code is 0, otherwise "0".
        tags.put("SUCCEED", String.valueOf(result.code == 0 ? 1 : 0));
        tags.put("DETECT_CAPABILITY", String.valueOf(CardScanManager.getInstance().getConfig().getWidth()));
        MonitorReporter.getInstance()
                .reportTiming(
                        "cardscanner_total_time",
                        System.currentTimeMillis() - startTime, tags
                );
    }

    public final void closePage() {
        DebugLogger2.logDebug("EdfuCardScanner_", tag, "close page");
        // The error is sent before the finish is posted, so listeners hear of the close even
        // though the activity finishes later.
        CardScanManager.getInstance().notifyError(
                1007,
                ErrorMessages.getMessage(1007)
        );
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    public final void finishWithResult(RecognizeResult result) {
        // The result reaches CardScanManager first, and the finish is posted to the UI thread, so
        // this may be called from any thread.
        CardScanManager.getInstance().notifyResult(result);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    public final void recognizeBitmap(Bitmap bitmap) {
        cardDetector.recognize(bitmap, new RecognizeCallback() {
            @Override
            public void onResult(RecognizeResult result) {
                reportTotalTime(result);
                // maskView must have been set through setMaskView before recognition finishes, or
                // this throws a NullPointerException.
                maskView.onRecognized(result);
            }
        });

    }

    public final void recognizeBitmapWithCallback(Bitmap bitmap, final RecognizeCallback callback) {
        cardDetector.recognize(bitmap, new RecognizeCallback() {
            @Override
            public void onResult(RecognizeResult result) {
                reportTotalTime(result);
                // Same timing report as recognizeBitmap, but the result goes to the caller's
                // callback instead of the mask view.
                callback.onResult(result);
            }
        });

    }

    public final float getMinZoom() {
        return cameraView.getCameraController().getMinZoom();
    }

    public final float getMaxZoom() {
        return cameraView.getCameraController().getMaxZoom();
    }

    public final void setZoom(float zoomFactor) {
        cameraView.getCameraController().setZoom(zoomFactor);
    }

    public void releaseDetector() {
        cardDetector.release();
    }

}
