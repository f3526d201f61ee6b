/*
 * Wraps a platform WebViewRenderProcess as an MTWebViewRenderProcess.
 */
package com.meituan.mtwebkit.internal.system;

import android.os.Build;
import android.webkit.WebViewRenderProcess;

import com.meituan.mtwebkit.MTWebViewRenderProcess;

public final class SystemWebViewRenderProcess extends MTWebViewRenderProcess {
    public WebViewRenderProcess renderProcess;

    public SystemWebViewRenderProcess(WebViewRenderProcess webViewRenderProcess) {
        this.renderProcess = webViewRenderProcess;
    }

    @Override
    public final boolean terminate() {
        // terminate exists on the platform only from Android Q, API 29. Below that, nothing is
        // attempted and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return this.renderProcess.terminate();
        }
        return false;
    }
}
