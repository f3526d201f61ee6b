package com.meituan.android.recce;

/** The container's listener for a Recce root: content size, bundle loaded, content ready, finish. */
public interface RecceSizeListener {
    void onSizeChanged(int recceWidth, int recceHeight);

    void onBundleLoaded(String version, String bundleName);

    void onContentReady();

    void onFinish(String extraTag);
}
