package com.meituan.android.recce.offline;

/** Told when an offline file has been put in place, and whether it can be used. */
public interface OnAvailableCallback {
    void onAvailable(OfflineFile file, boolean available);
}
