package com.meituan.android.cipstorage;

/** Told when the storage flushes (CIPStorageGlobal.flush). */
public interface Callback2 {
    void invoke();
}
