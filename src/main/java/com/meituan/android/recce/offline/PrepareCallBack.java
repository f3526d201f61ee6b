package com.meituan.android.recce.offline;

/** Told when an offline file has been put in place, or that it could not be (file may be null). */
public interface PrepareCallBack {
    void result(RecceOfflineFile file, boolean success);
}
