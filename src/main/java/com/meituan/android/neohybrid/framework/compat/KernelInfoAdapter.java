/*
 * Reports the kernel name and user agent of a compat host's web view to the framework.
 */
package com.meituan.android.neohybrid.framework.compat;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.protocol.container.KernelInfo;

public final class KernelInfoAdapter implements KernelInfo {

    public final NeoCompatHost host;

    public KernelInfoAdapter(NeoCompatHost host) {
        this.host = host;
    }

    @Nullable
    @Override
    public String getKernel() {
        // Returns an empty string when the host has no web view; otherwise it always returns
        // webview.
        if (this.host.webCompat == null) {
            return "";
        }
        this.host.webCompat.getKernel();
        return "webview";
    }

    @Nullable
    @Override
    public String getUserAgent() {
        return this.host.webCompat.getUserAgent();
    }
}
