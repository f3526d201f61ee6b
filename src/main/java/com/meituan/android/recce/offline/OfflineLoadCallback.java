package com.meituan.android.recce.offline;

/** Gets a bundle loaded through Diva, with its source, or the reason it failed. */
public interface OfflineLoadCallback {
    void onSuccess(String filePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source);

    void onFail(String reason);
}
