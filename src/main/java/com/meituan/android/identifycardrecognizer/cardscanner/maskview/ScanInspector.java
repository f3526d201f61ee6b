/*
 * Runs the local CERT and REMARK checks on each camera frame. When the mask view's
 * handleInspectResult returns true, it sends the checked image for recognition and hands the
 * result back to the view; otherwise it tells the view to finish the scan. start arms a timeout
 * that only sets inspectTimedOut, which is passed into each later decision. The presenter and view
 * are cast to CardScanPresenter, BaseCardPresenter and NewIdCardScanMaskView, so they must be of
 * those types.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.presenter.BaseCardPresenter;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;
import com.meituan.android.edfu.cardscanner.presenter.ScanEventListener;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

import java.util.ArrayList;

public final class ScanInspector {
    public final Handler handler;
    public final ArrayList algorithms;
    public final ScanEventListener presenter;
    public final InspectResultHandler view;
    public int resultType;
    /**
     * Volatile because the main-looper timeout task writes it while inspect callbacks read it,
     * possibly on another thread.
     */
    public volatile boolean inspectTimedOut;
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            inspectTimedOut = true;
        }
    };

    public ScanInspector(InspectResultHandler view, ScanEventListener presenter) {
        this.view = view;
        this.presenter = presenter;
        this.algorithms = new ArrayList();
        this.algorithms.add(LocalAlgorithm.CERT);
        this.algorithms.add(LocalAlgorithm.REMARK);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Resets the flag and re-arms the timer; removing the task first keeps at most one timeout
     * pending. resultType is stamped on each recognition result until the next start.
     */
    public final void start(int type) {
        this.resultType = type;
        this.inspectTimedOut = false;
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, CardScanManager.getInstance().getConfig().getTimeoutMillis());
    }

    /**
     * Stops the pending timeout without resetting inspectTimedOut.
     */
    public final void cancelTimer() {
        this.handler.removeCallbacks(this.timeoutTask);
    }

    public final void inspect(RawImage image) {
        ((CardScanPresenter) this.presenter).startInspect(image, this.algorithms, new MultiInspectCallback() {
            @Override
            public final void onResult(@NonNull MultiInspectResult result) {
                // The view decides from the frame, the inspect result and the timeout flag; true
                // leads to recognition in detect mode 17, and false ends the scan.
                if (((NewIdCardScanMaskView) view).handleInspectResult(image, result, inspectTimedOut)) {
                    ((CardScanPresenter) presenter).setDetectMode(17);
                    ((BaseCardPresenter) presenter).recognizeBitmapWithCallback(result.image, new RecognizeCallback() {

                        @Override
                        public final void onResult(RecognizeResult recognizeResult) {
                            recognizeResult.type = resultType;
                            ((NewIdCardScanMaskView) view).addRecognizeResult(result, recognizeResult);
                            ((NewIdCardScanMaskView) view).onPartUploaded();
                        }
                    });
                } else {
                    ((NewIdCardScanMaskView) view).finishScan();
                }

            }
        });
    }
}
