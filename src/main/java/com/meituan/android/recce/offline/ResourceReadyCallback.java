package com.meituan.android.recce.offline;

/** Gets a business's bundle path and version, with where it came from, or the reason it failed. */
public interface ResourceReadyCallback {
    void onResourceReady(String filePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source);

    void onResourceError(String error);
}
