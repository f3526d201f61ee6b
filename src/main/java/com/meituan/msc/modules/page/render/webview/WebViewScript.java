package com.meituan.msc.modules.page.render.webview;

/** A plain script for a page's web view: its text is both its javascript: form and its payload. */
public final class WebViewScript extends com.cmic.sso.sdk.c.b.g {
    public final String script;

    private WebViewScript(String script) {
        super(1);
        this.script = script;
    }

    public static WebViewScript create(String script) {
        return new WebViewScript(script);
    }

    @Override
    public String toJavascript(boolean isOldMode) {
        return script;
    }

    @Override
    public String toJsonPayload() {
        return script;
    }

    @Override
    public String scriptName() {
        return "script";
    }
}
