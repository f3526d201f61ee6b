package com.meituan.android.recce;

import com.meituan.android.recce.offline.RecceOfflineManagerDivaRule;

/** A render listener that is also told where the bundle came from when it is ready. */
public interface ExtendedRenderEventHandler extends RenderEventHandler {
    void onResourceReady(String url, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source);
}
