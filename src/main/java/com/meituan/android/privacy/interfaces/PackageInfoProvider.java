package com.meituan.android.privacy.interfaces;

/** A proxy of the camera manager, handed out by the permission factory. */
public interface PackageInfoProvider {
}
