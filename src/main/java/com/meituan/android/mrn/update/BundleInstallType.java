package com.meituan.android.mrn.update;

/** How a bundle is installed: from a diff, from the whole zip, or from the legacy url. */
public enum BundleInstallType {
    DIFF,
    WHOLE,
    LEGACY
}
