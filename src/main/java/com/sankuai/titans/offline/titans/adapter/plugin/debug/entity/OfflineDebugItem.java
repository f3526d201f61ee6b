/*
 * Plain mutable record pairing a url and scope with a package hash, bundle name and version, and a
 * preset flag.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug.entity;

public class OfflineDebugItem {

    public String url;// 指定scope生效的url
    public String scope;
    public String packageHash;// url对应的packageHash
    public String bundleName;
    public String bundleVersion;
    public boolean isPreset;
}
