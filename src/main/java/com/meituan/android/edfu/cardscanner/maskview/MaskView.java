package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

/**
 * The overlay over the camera preview: shown between onStart and onStop, and told each
 * recognition result.
 */
public interface MaskView {
    void onStart();

    void onStop();

    View getView();

    void onRecognized(RecognizeResult result);
}
