package com.meituan.android.privacy.interfaces;

/** The package manager wrapper the permission factory hands out. */
public interface MtPackageManager {
}
