package com.meituan.msc.modules.page.render;

/**
 * How a mini-program page is drawn: in a web view, or with native views.
 */
public enum RendererType {
    WEBVIEW,
    NATIVE
}
