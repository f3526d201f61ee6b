/*
 * Runnable that, when run, restores the renderer's state from the savedState held in its render
 * info.
 */
package com.meituan.msc.modules.page.render.webview;

// package com.meituan.msc.modules.page.render.webview

public final class StateRestorer implements Runnable {

    public final MSCWebViewRenderer renderer;

    public StateRestorer(final MSCWebViewRenderer renderer) {
        super();
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.restoreState(this.renderer.renderInfo.savedState);
    }
}
