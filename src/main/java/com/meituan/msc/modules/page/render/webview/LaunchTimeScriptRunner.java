/*
 * Injects two timing globals into the renderer's page. It reads the launch time from the launch
 * reporter and the navigation start time from the render host, then evaluates a one-line
 * assignment script through the renderer.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.container.LaunchReporter;

// package com.meituan.msc.modules.page.render.webview

public final class LaunchTimeScriptRunner implements Runnable {

    public final MSCWebViewRenderer renderer;

    public LaunchTimeScriptRunner(final MSCWebViewRenderer renderer) {
        super();
        this.renderer = renderer;
    }

    @Override
    public void run() {
        final MSCWebViewRenderer webViewRenderer = this.renderer;
        final Object[] formatArgs = new Object[] {
                null, null
        };
        final LaunchReporter launchReporter = webViewRenderer.renderInfo.launchReporter;
        Object value;
        // With no reporter, the literal undefined is formatted into the script, so the global is
        // set to JavaScript undefined; e.g. launch time 1700 and no render host gives
        // "__appLaunchStartTime = 1700;__pageNavigationStartTime = undefined;".
        if (launchReporter != null) {
            value = Long.valueOf(launchReporter.getLaunchTime());
        } else {
            value = "undefined";
        }
        formatArgs[0] = value;
        final com.meituan.msc.modules.page.render.RenderHost renderHost = this.renderer.renderInfo.renderHost;
        Object navigationStartTime;
        if (renderHost != null) {
            navigationStartTime = Long.valueOf(renderHost.getNavigationStartTime());
        } else {
            navigationStartTime = "undefined";
        }
        formatArgs[1] = navigationStartTime;
        webViewRenderer.evaluateScript(WebViewScript.create(String.format("__appLaunchStartTime = %s;__pageNavigationStartTime = %s;", formatArgs)), null, null);
    }
}
