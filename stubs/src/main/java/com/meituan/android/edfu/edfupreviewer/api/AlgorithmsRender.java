package com.meituan.android.edfu.edfupreviewer.api;

/**
 * Stand-in for the edfu previewer SDK's algorithm hook (a GL renderer, not rebuilt here): each
 * preview texture may be processed before it is shown.
 */
public interface AlgorithmsRender {
    void onSizeChanged(int width, int height);

    int onProcessTexture(int textureId);
}
