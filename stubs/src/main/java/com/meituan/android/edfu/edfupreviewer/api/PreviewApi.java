package com.meituan.android.edfu.edfupreviewer.api;

import android.view.View;

/**
 * Stand-in for the edfu previewer SDK's preview surface contract (a GL renderer, not rebuilt
 * here).
 */
public interface PreviewApi {
    View getView();

    /** Told when the preview's surface is created, changed and destroyed. */
    interface SurfaceTextureListener {
        void onSurfaceCreated(Object surface);

        void onSurfaceChanged();

        void onSurfaceDestroyed();
    }
}
