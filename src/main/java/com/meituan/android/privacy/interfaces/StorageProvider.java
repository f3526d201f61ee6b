package com.meituan.android.privacy.interfaces;

/** The storage wrapper the permission factory hands out. */
public interface StorageProvider {
}
