package com.alipay.sdk.m.c;

import com.meituan.android.pay.base.compat.SdkVersions;

/**
 * Moved unchanged out of the grab-bag c_2: nothing calls it, and SdkVersions.isCompatSystem() and
 * isCompatDevice() are explained nowhere in the tree, so it stays out of the build.
 */
public final class CompatCheck {
    public static boolean h0() {
        return SdkVersions.isCompatSystem() || SdkVersions.isCompatDevice();
    }
}
