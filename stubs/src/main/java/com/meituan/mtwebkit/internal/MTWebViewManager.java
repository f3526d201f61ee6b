// Plain stand-in for the web kernel's loader (the mtwebkit kernel is not rebuilt here): no kernel package is ever loaded, pages run on the system WebView.
package com.meituan.mtwebkit.internal;

import android.content.pm.PackageInfo;

import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.env.EnvInfoProvider;

public final class MTWebViewManager {

    private MTWebViewManager() {
    }

    /** -1: the kernel has not been started. */
    public static int getInitState() {
        return -1;
    }

    /** Told that a kernel package is ready; there is none to load here. */
    public static void notifyPackageReady() {
    }

    /** 2 would be the kernel's own mode; the system WebView's is 0. */
    public static int getMode() {
        return 0;
    }

    /** 2 would be the kernel's own WebView; 0 is the system's. */
    public static int getWebViewType() {
        return 0;
    }

    public static boolean isMTWebViewLoaded() {
        return false;
    }

    /** Whether the loaded kernel draws native widgets in the page's layer; no kernel is loaded here. */
    public static boolean supportsSameLayer() {
        return false;
    }

    /** Starts the SDK with the host's env info; no kernel is loaded, so pages stay on the system WebView. */
    public static void init(EnvInfo envInfo) {
        EnvInfoProvider.getInstance().setEnvInfo(envInfo);
    }

    /** The loaded kernel package; none is loaded here. */
    public static PackageInfo getPackageInfo() {
        return null;
    }

    /** The kernel's start-up status, as getInitState gives it. */
    public static int getStatus() {
        return getInitState();
    }
}
