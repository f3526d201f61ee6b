/*
 * Handles the neohybrid.useScreenCapture bridge call. It takes the capture options, bid and lab
 * from CaptureBean and captures the host container's view through ScreenCapturer. When the capture
 * completes, it reports the result with capture_source added to lab and then sends the success
 * callback. A null bean gets a data-error callback, while other bad input returns without any
 * callback.
 */
package com.meituan.android.neohybrid.capture;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.neohybrid.base.jshandler.NeoBaseJsHandler;
import com.meituan.android.neohybrid.report.LabMapBuilder;
import com.meituan.android.paybase.utils.MapUtils;

import java.util.Map;

/**
 * js bridge拦截
 * eg:
 * neohybrid.useScreenCapture
 */
public class NeoCaptureJsHandler extends NeoBaseJsHandler<CaptureBean> {

    private static final String CAPTURE_SOURCE = "capture_source";

    static {
        com.meituan.android.paladin.Paladin.record("9b6d487632bf0f2b1c334709e49b70ff");
    }

    @Override
    public String getName() {
        return "neohybrid.useScreenCapture";
    }

    @Override
    public void onExecute(String methodName, CaptureBean captureBean) {
        // A null bean means the call data could not be mapped, so the error callback goes back to
        // JS.
        if (captureBean != null) {
            captureFromBridge(captureBean.getCaptureMeasure(), captureBean.getBid(), captureBean.getLab());
        } else {
            formatJsCallbackDataError();
        }
    }

    /**
     * 由bridge调用触发的截屏
     */
    private void captureFromBridge(CaptureMeasure captureMeasure, String bid, Map<String, String> lab) {
        //参数异常
        if (captureMeasure == null || TextUtils.isEmpty(bid) || MapUtils.isEmpty(lab)) {
            // Missing options, an empty bid or an empty lab end the call here without any callback
            // to JS.
            return;
        }
        // 获取capture
        if (jsHost().getContainer() instanceof NeoCapture) {
            // Only containers implementing NeoCapture can supply the view; otherwise, or when the
            // view is null, no capture happens and no callback is sent.
            View capture = ((NeoCapture) jsHost().getContainer()).getCaptureView(NeoCapture.CaptureRegion.VIEW);
            if (capture != null) {
                // The capture is posted to the view's message queue, so it runs on the view's UI
                // thread after the current work there finishes.
                capture.post(() -> ScreenCapturer.capture(getNeoCompat(), capture, captureMeasure,
                        // 截屏回调
                        captureResult -> {
                            // The success callback is sent only from inside the capture callback,
                            // after the result has been reported with capture_source merged into a
                            // copy built from lab.
                            captureResult.report(LabMapBuilder.from(lab)
                                    .put(CAPTURE_SOURCE, "neoHybrid.useScreenCapture").build());
                            formatJsCallbackSucc();
                        }, bid, bid));
            }
        }
    }
}
