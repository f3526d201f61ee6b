package com.meituan.msc.modules.api.msi.preload;

/** preloadMSCBiz's arguments: the app and page to preload, whether its web view too, and why. */
public class PreloadParam {
    public String appId;
    public String targetPath;
    public boolean preloadWebView;
    public String scene;
}
