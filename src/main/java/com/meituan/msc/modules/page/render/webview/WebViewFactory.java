package com.meituan.msc.modules.page.render.webview;

import android.content.Context;

import com.meituan.msc.modules.engine.RuntimeInfo;

/** Makes a web view for the runtime; source names who asked for it (such as "msc-service"). */
public interface WebViewFactory {
    PageWebView create(Context context, RuntimeInfo runtimeInfo, String source);
}
