package com.meituan.android.cipstorage;

/** Told when a cache clean removed mini-program files. */
public interface CleanListener {
    void onCleaned();
}
