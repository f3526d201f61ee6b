package com.meituan.msi.api.preload;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/** What to preload: the container that does it, the bundle and page, and container-specific extras. */
@MsiSupport
public class PreloadBizParam {
    @MsiParamChecker(required = true)
    public String preloadContainer;
    public String bundleName;
    public String pageName;
    public String source;
    public JsonObject extra;
}
