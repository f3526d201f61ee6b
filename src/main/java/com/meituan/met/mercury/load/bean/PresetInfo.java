package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

/** A bundle shipped inside the app: its business, name, version and asset path. */
@Keep
public class PresetInfo {
    public String business;
    public String bundleName;
    public String bundleVersion;
    public String assetPath;

    @Override
    public String toString() {
        return "PresetInfo{business=" + business + ", bundleName=" + bundleName + ", bundleVersion=" + bundleVersion + ", assetPath=" + assetPath + "}";
    }
}
