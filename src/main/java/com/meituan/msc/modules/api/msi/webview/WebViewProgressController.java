/*
 * Drives a loading bar from WebView progress values. Only increases are animated, a bar that was
 * gone is shown again, and the animation callback hides the bar once it stands at 100.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.view.View;

public final class WebViewProgressController {
    public LoadingBar webView;

    public final void updateProgress(int progress) {
        LoadingBar loadingBar = this.webView;
        // Equal or lower values are ignored, so 40 after 60 leaves the bar at 60. A null bar makes
        // the call do nothing.
        if (loadingBar != null && progress > loadingBar.getCurProgress()) {
            // A bar hidden after an earlier load reappears.
            if (View.GONE == this.webView.getVisibility()) {
                this.webView.setVisibility(View.VISIBLE);
            }
            this.webView.setProgressAnimated(progress, new LoadingBar.ProgressCallback() {

                @Override
                public void onProgressChanged() {
                    // Hide the bar once loading has fully completed
                    if (WebViewProgressController.this.webView.getVisibility() == View.VISIBLE && WebViewProgressController.this.webView.getCurProgress() == 100) {
                        WebViewProgressController.this.webView.hide();
                    }
                }
            });
        }
    }

    public final WebViewProgressController setWebView(LoadingBar loadingBar) {
        this.webView = loadingBar;
        return this;
    }
}
