package com.meituan.android.common.aidata.msi;

/** The response of executeJSBundle: the bundle's result. */
public class JsResult {
    public Object jsResult;
}
