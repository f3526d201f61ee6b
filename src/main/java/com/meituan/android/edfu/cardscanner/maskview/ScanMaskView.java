/*
 * Placeholder scan mask whose callbacks do nothing and whose view is an empty View.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.app.Activity;
import android.view.View;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

public final class ScanMaskView implements ScanMaskContract {

    public Activity activity;

    public ScanMaskView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImage(RawImage rawImage) {
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final View getView() {
        // A new empty View is built on every call, so a caller that needs a single instance must
        // keep the first one.
        return new View(activity);
    }

    @Override
    public final void onRecognized(RecognizeResult result) {
    }
}
