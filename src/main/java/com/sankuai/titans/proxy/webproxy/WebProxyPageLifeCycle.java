/*
 * Sends WebView requests through the web proxy manager whenever a proxy address is set, and
 * otherwise leaves them to the WebView.
 */
package com.sankuai.titans.proxy.webproxy;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.context.ITitansWebPageContext;
import com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter;

import java.io.IOException;

public class WebProxyPageLifeCycle extends WebPageLifeCycleAdapter {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse onWebShouldInterceptRequest(ITitansWebPageContext context, WebResourceRequest request) {
        if (!WebProxyManager.getInstance().enableProxy()) {
            return null;
        }

        try {
            return WebProxyManager.getInstance().getProxyResponse(request);
        } catch (IOException e) {
            // Failures are reported to the statistics service instead of thrown, and the method
            // falls through to null so the WebView loads normally.
            context.getContainerContext().getTitansContext().getServiceManager().getStatisticsService().reportClassError("WebProxyPageLifeCycle", "onWebShouldInterceptRequest", e);
        }
        return null;
    }
}
