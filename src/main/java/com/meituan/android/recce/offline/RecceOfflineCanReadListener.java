package com.meituan.android.recce.offline;

/** Told whether an offline file can be read now. */
public interface RecceOfflineCanReadListener {
    void canRead(boolean canRead, RecceOfflineFile file);
}
