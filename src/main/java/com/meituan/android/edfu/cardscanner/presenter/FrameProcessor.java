/*
 * Camera frame hook for CardScanPresenter that stores each frame in the presenter's inspect input
 * and forwards it to the mask view.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.edfucamera.argorithm.RawImageProcessor;

/**
 * 相机帧处理：未超时且未释放时记录帧与区域并交给遮罩处理
 */
public final class FrameProcessor extends RawImageProcessor {
    public final CardScanPresenter scanPresenter;

    @Override
    public final void onRawImage(RawImage rawImage) {
        if (scanPresenter.timedOut || scanPresenter.released) {
            return;
        }
        // Only the latest frame and the current crop rect are kept; each frame overwrites the one
        // before it.
        scanPresenter.inspectData.image = rawImage;
        scanPresenter.inspectData.region = scanPresenter.cropRect;

        // maskView must be set before frames arrive.
        scanPresenter.maskView.onImage(rawImage);
    }

    @Override
    public final void onDestroy() {
        DebugLogger2.logDebug(
            "EdfuCardScanner_",
            scanPresenter.tag,
            "processor destory"
        );
    }

    public FrameProcessor(CardScanPresenter scanPresenter) {
        this.scanPresenter = scanPresenter;
    }

}
