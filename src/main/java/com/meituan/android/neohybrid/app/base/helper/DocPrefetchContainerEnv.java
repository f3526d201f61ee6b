/*
 * Describes the runtime environment to a prefetch container context: the kernel is always
 * "webview", and the user agent is the system WebView default for the prefetch params' context.
 */
package com.meituan.android.neohybrid.app.base.helper;

import android.webkit.WebSettings;

import com.meituan.android.neohybrid.core.DocPrefetchParams;
import com.meituan.android.neohybrid.protocol.container.KernelInfo;
import com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper;

public final class DocPrefetchContainerEnv implements KernelInfo {
    public final DocPrefetchHelper.Params source;

    public DocPrefetchContainerEnv(DocPrefetchHelper.Params source) {
        this.source = source;
    }

    @Override
    public final String getKernel() {
        return "webview";
    }

    @Override
    public final String getUserAgent() {
        // The source must be a DocPrefetchParams, or this cast throws ClassCastException; the user
        // agent is read fresh on each call.
        DocPrefetchParams params = (DocPrefetchParams) source;
        return WebSettings.getDefaultUserAgent(params.getContext());
    }
}
