package com.meituan.android.recce.offline;

/** Told whether an offline file can be read now. */
public interface OfflineFileCallback {
    void onCanRead(boolean canRead, OfflineFile file);
}
