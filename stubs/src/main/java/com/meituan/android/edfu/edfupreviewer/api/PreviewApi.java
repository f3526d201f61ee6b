package com.meituan.android.edfu.edfupreviewer.api;

import android.graphics.SurfaceTexture;
import android.view.View;

/**
 * Stand-in for the edfu previewer SDK's preview surface contract (a GL renderer, not rebuilt
 * here).
 */
public interface PreviewApi {
    View getView();

    interface SurfaceTextureListener {
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);
    }
}
