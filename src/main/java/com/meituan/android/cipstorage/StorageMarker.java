package com.meituan.android.cipstorage;

/** Receives the storage's reports (StorageConfig.reporter). */
public interface StorageMarker {
}
