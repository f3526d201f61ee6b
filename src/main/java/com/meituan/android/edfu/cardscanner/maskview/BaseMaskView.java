/*
 * Base for camera mask views. The constructor sizes a 3:4 mask rectangle below the header and
 * gives it to the presenter, along with matching preview and camera sizes. getView inflates the
 * mask layout once and wires its back and shutter buttons. The listener and task classes built
 * around this view read its main-looper handler, overlay controller and log tag, so the work they
 * post runs on the main thread. The presenter must be a BaseCardPresenter, and taking a picture
 * also needs it to be a CapturePresenter.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.cardscanner.ScanOverlayController;
import com.meituan.android.edfu.cardscanner.presenter.BaseCardPresenter;
import com.meituan.android.edfu.cardscanner.presenter.ScanPresenterContract;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.retail.v.android.R;

public abstract class BaseMaskView implements MaskView {

    public final FragmentActivity activity;
    public final ViewGroup container;
    public final ScanPresenterContract presenter;
    public final ScanOverlayController captureOverlay;
    public final String logTag = getClass().getSimpleName();
    public final Handler handler;
    public View rootView;

    public BaseMaskView(FragmentActivity activity, ViewGroup container, ScanPresenterContract presenter) {
        this.activity = activity;
        this.container = container;
        this.presenter = presenter;
        this.captureOverlay = new ScanOverlayController(activity, container);
        this.handler = new Handler(Looper.getMainLooper());

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // Height is four thirds of the width. Multiplying before dividing keeps precision: 1080 px
        // gives 1440, and 1081 gives 4324/3 = 1441.
        int cameraPreview = 4 * screenWidth / 3;
        int height = (int) activity.getResources().getDimension(R.dimen.header_height);

        // The rect starts right under the header. With a 150 px header and a 1080 px width it is
        // (0, 150, 1080, 1590), which is 1080 x 1440.
        final Rect maskRect = new Rect(0, height, screenWidth, height + cameraPreview);
        BaseCardPresenter baseCardPresenter = (BaseCardPresenter) presenter;
        baseCardPresenter.setMaskRect(maskRect);
        baseCardPresenter.setFourThreeRatio();
        baseCardPresenter.setPreviewSize(new Size(maskRect.width(), maskRect.height()));
        baseCardPresenter.setCameraSize(new Size(maskRect.width(), maskRect.height()));
    }


    @Override
    public final void onRecognized(RecognizeResult result) {
        captureOverlay.hideOverlay();
        ((BaseCardPresenter) presenter).finishWithResult(result);
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final View getView() {
        // The view is inflated lazily once and then cached. attachToRoot is false, so adding it to
        // the container is left to the caller.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.layout_camera_mask_view, container, false);
            rootView.findViewById(R.id.img_back).setOnClickListener(new BackClickListener(this));
            rootView.findViewById(R.id.img_take_picture).setOnClickListener(new TakePictureClickListener(this));
        }
        return rootView;
    }
}
