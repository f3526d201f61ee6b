package com.meituan.msi.api.preload;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/** What the container reports of the preload. */
@MsiSupport
public class PreloadBizResp {
    public JsonObject preloadResp;
}
