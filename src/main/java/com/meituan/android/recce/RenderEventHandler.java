package com.meituan.android.recce;

/** The container's listener for one render: bundle main finished, render finished, resource ready. */
public interface RenderEventHandler {
    void onBundleMainFinished();

    void onRenderFinished(String url);

    void onResourceReady(String url, String version);
}
