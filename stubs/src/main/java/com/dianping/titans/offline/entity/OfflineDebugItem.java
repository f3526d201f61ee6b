// Plain stand-in for the titans offline-package engine's record of one offline resource a page used (the engine is not rebuilt here: no page uses offline packages).
package com.dianping.titans.offline.entity;

public class OfflineDebugItem {

    public String url;
    public String scope;
    public String packageHash;
    public String bundleName;
    public String bundleVersion;
    public boolean isPreset;
}
