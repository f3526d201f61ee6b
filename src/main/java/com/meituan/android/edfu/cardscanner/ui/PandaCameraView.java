/*
 * Camera view that supplies a single PreviewSurface as its preview, created on the first
 * createPreview call and returned again on every later call.
 */
package com.meituan.android.edfu.cardscanner.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.edfupreviewer.api.PreviewApi;
import com.meituan.android.edfu.edfupreviewer.surface.PreviewSurface;

/**
 * 自定义相机画布，对{@link EdfuCameraView}的拓展
 */
public class PandaCameraView extends EdfuCameraView {
    public PreviewSurface previewSurface;

    /**
     * Passes a default style attribute of 0 to EdfuCameraView.
     */
    public PandaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final PreviewApi createPreview(Context context) {
        if (previewSurface == null) {
            previewSurface = new PreviewSurface(context);
        }
        return previewSurface;
    }
}
