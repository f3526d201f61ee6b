/*
 * Camera view subclass that supplies a PreviewSurface as its previewer. The surface is created on
 * the first createPreviewer call, and that same instance is returned on later calls.
 */
package com.meituan.android.edfu.mbar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.edfupreviewer.api.PreviewApi;
import com.meituan.android.edfu.edfupreviewer.surface.PreviewSurface;

public class EdfuCameraSurface extends EdfuCameraView {
    public PreviewSurface previewSurface;

    public EdfuCameraSurface(Context context) {
        super(context);
    }

    public EdfuCameraSurface(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final PreviewApi createPreviewer(Context context) {
        // Reusing the stored surface keeps repeated calls from building a second previewer, so the
        // context passed on later calls is ignored.
        if (this.previewSurface == null) {
            this.previewSurface = new PreviewSurface(context);
        }
        return this.previewSurface;
    }
}
