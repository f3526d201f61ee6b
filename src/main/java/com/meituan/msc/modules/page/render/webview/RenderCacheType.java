package com.meituan.msc.modules.page.render.webview;

/** Where a web-view page's first render came from: a plain load, the render cache or its template. */
public enum RenderCacheType {
    normal,
    renderCache,
    renderCacheTemplate
}
