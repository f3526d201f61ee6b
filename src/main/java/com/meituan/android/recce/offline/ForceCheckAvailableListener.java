package com.meituan.android.recce.offline;

/** Told whether an offline file passed its forced availability check. */
public interface ForceCheckAvailableListener {
    void onResult(boolean available);
}
