/*
 * Scan-mode presenter that feeds live camera frames to the mask view and runs card inspection on
 * request. startScan reports readiness, checks scan support on a background executor, starts an
 * auto-switch timer when inspection is enabled, and attaches a FrameProcessor. If support is
 * missing, or on timeout, the host switches to photo mode or an error result is shown.
 * releaseDetector stops frame handling and the timer.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.facebook.react.views.scroll.k;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.CardScanMarker;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.fragment.CameraFragment;
import com.meituan.android.edfu.cardscanner.inspect.InspectInput;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectCallback;
import com.meituan.android.edfu.cardscanner.maskview.ScanMaskContract;
import com.meituan.android.edfu.cardscanner.model.ScanStateListener;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.cardscanner.ui.ScanCountdownTimer;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.sankuai.android.jarvis.Jarvis;

import java.util.List;

public final class CardScanPresenter extends BaseCardPresenter<ScanMaskContract> implements ScanEventListener,
        ScanCountdownTimer.CountdownListener, ScanStateListener {


    /**
     * Volatile because they are set here and read by FrameProcessor for every camera frame; once
     * either is true, frames are dropped.
     */
    public volatile boolean timedOut;
    public volatile boolean released;
    public InspectInput inspectData;
    public Rect inspectRect;
    public Rect cropRect;
    /**
     * Makes the inspect count metric fire once per detect mode; setDetectMode clears it so the
     * metric fires again after a mode switch.
     */
    public boolean inspectStarted;

    public final CardScanMarker scanHost;
    public final ScanStateListener scanModel;

    public ScanCountdownTimer autoSwitchTimer;

    public CardScanPresenter(
            @NonNull FragmentActivity activity, @NonNull EdfuCameraView cameraView,
            @NonNull CardScanMarker scanHost, @NonNull ScanStateListener scanModel,
            int detectMode, long mStartTime) {
        super(activity, cameraView, detectMode, mStartTime);
        this.scanModel = scanModel;
        this.scanHost = scanHost;
    }

    @Override
    public final void onReady() {
        if (scanModel != null) {
            scanModel.onReady();
        }
    }

    @Override
    public final void onTorchChanged(boolean hasTorch) {
        if (scanModel != null) {
            scanModel.onTorchChanged(hasTorch);
        }

        // True means scanning is supported, and the time from startTime to readiness is reported.
        // Without support, configs with inspection enabled move to photo mode; otherwise the mask
        // view gets a result with code -1.
        if (hasTorch) {
            MonitorReporter.getInstance().reportFloat("cardscanner_page_readycost",
                    System.currentTimeMillis() - startTime);
        } else {
            if (CardScanManager.getInstance().getConfig().isEnableInspect()) {
                switchToPhotoMode();
            } else {
                RecognizeResult process = new RecognizeResult();
                process.code = -1;
                process.message = ErrorMessages.getMessage(-1);
                maskView.onRecognized(process);
            }
        }
    }

    public static void refreshScanMode(CardScanPresenter pn) {
        boolean support = false;
        // Support is true only when k.P() holds and k.Q returns a non-empty string for the file
        // type of the current detectMode.
        if (k.P()) {
            support = !TextUtils.isEmpty(k.Q(CashierUtils.getFileType(pn.detectMode)));
        }
        pn.onTorchChanged(support);
    }

    @Override
    public final void setDetectMode(int mode) {
        super.setDetectMode(mode);
        inspectStarted = false;
    }

    public final void startScan() {
        onReady();
        // The support check runs on a Jarvis executor, so onTorchChanged and the mask or mode
        // updates it makes happen off the calling thread.
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                refreshScanMode(CardScanPresenter.this);
            }
        });

        if (CardScanManager.getInstance().getConfig().isEnableInspect()) {
            long timeOut = CardScanManager.getInstance().getConfig().getTimeoutMillis();
            // The interval is half the timeout; for example, 10000 ms gives an interval of 5000
            // ms. This presenter is the timer's listener.
            autoSwitchTimer = new ScanCountdownTimer(timeOut, timeOut / 2, this);
            autoSwitchTimer.start();
        }

        // Created before the frame processor is attached, because FrameProcessor writes each frame
        // into it.
        inspectData = new InspectInput();
        cameraView.setCameraDataProcessor(new FrameProcessor(this));
    }

    public final void startInspect(
            RawImage image, List types,
            MultiInspectCallback callback) {
        DebugLogger2.logDebug("EdfuCardScanner_", tag, "start to inspect");

        if (!inspectStarted) {
            inspectStarted = true;
            //CardScan inspect通用埋点
            MonitorReporter.getInstance().reportTiming("cardscanner_inspect_count", 0.0F, null);
        }

        // If neither inspectRect nor maskRect is set, cropRect is used. Otherwise the mask rect is
        // mapped once with the preview size and cropRect, cached in inspectRect, and reused by
        // later calls.
        cardDetector.inspect(image,
                inspectRect == null && maskRect == null ? cropRect :
                        (inspectRect == null ? (inspectRect = ReportHelper
                                .transformRect(maskRect, getPreviewSize(), cropRect)) : inspectRect),
                types, new InspectCallbackAdapter(callback));
    }

    @Override
    public final void onTimeout() {
        DebugLogger2.logDebug("EdfuCardScanner_", tag, "timeout");
        // Set before switching modes so FrameProcessor stops forwarding frames.
        timedOut = true;
        switchToPhotoMode();
    }

    /**
     * The host must be a CameraFragment for the cast to succeed.
     */
    public final void switchToPhotoMode() {
        ((CameraFragment) scanHost).onModeChange();
        MonitorReporter.getInstance().reportFloat("cardscanner_scan_autoswitch_to_photo_times", 1.0F);
    }

    public final void resetCamera() {
        cameraView.getCameraController().reset();
    }

    public final void setCropRect(Rect rect) {
        cropRect = rect;
    }


    @Override
    public final void releaseDetector() {
        super.releaseDetector();
        // Marks the presenter released so later frames are ignored; the timer exists only when
        // inspection was enabled at startScan.
        released = true;
        if (autoSwitchTimer != null) {
            autoSwitchTimer.cancel();
        }
    }

}
