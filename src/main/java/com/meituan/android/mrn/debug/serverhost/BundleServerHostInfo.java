package com.meituan.android.mrn.debug.serverhost;

/** Whether a bundle loads from a dev server, and which. */
public class BundleServerHostInfo {
    public boolean enabled;
    public String serverHost;
}
