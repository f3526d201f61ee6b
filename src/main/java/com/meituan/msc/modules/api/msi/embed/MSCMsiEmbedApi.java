/*
 * Answers two msc-scope msi calls about same-layer rendering of native components inside the
 * page's WebView. isEmbedSupportSync returns its answer directly. It rejects components outside
 * the same-layer set, and otherwise lets the page's WebView decide when one can be reached.
 * isMtWebViewReady combines whether the MTWebView is used for the current path with the engine's
 * same-layer support. It reports both the result and a reason through the context's success
 * callback.
 */
package com.meituan.msc.modules.api.msi.embed;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.embeddedwidget.MapSameLayerProvider;
import com.meituan.msc.modules.page.embeddedwidget.SameLayerUtils;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.render.webview.WebViewCacheManager;
import com.meituan.msc.modules.page.render.webview.PageWebView;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.bean.MsiContext;
import com.meituan.mtwebkit.internal.MTWebViewManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Checks whether the page's WebView supports same-layer rendering.
 */
@MsiApiEnv(name = "msc")
public class MSCMsiEmbedApi extends MSCApi {

    @MsiApiMethod(env = "msc", name = "isEmbedSupportSync", request = EmbedComponent.class, response = boolean.class, scope = "msc")
    public boolean isEmbedSupportSync(EmbedComponent param, MsiContext context) {
        // The component must be registered as a same-layer component
        if (!MapSameLayerProvider.SUPPORTED_WIDGET_SET.contains(param.componentName)) {
            return false;
        }

        PageView page = getPageById(context.getPageId());
        if (page != null) {
            PageView pageView = (PageView) page.getPageView();
            if (pageView != null) {
                PageRenderer renderer = pageView.getRenderer();
                if (renderer instanceof MSCWebViewRenderer) {
                    PageWebView pageWebView = ((MSCWebViewRenderer) renderer).getWebViewWrapper();
                    if (pageWebView != null) {
                        // The page has a WebView: ask whether it supports same-layer rendering
                        return SameLayerUtils.isSameLayerSupported(pageWebView.getWebView());
                    }
                }
            }
        }

        // Any missing link in the chain falls through to true: no page, no page view, a renderer
        // that is not an MSCWebViewRenderer, or no WebView wrapper. Only a reachable WebView can
        // turn down a component that is in the supported set.
        return true;

    }

    @MsiApiMethod(env = "msc", name = "isMtWebViewReady", response = WebViewReadyResponse.class, scope = "msc")
    public void isMtWebViewReady(MsiContext msiContext) {
        WebViewReadyResponse response = new WebViewReadyResponse();

        // Whether the MTWebView is used
        boolean isEnable = WebViewCacheManager.getInstance().useMtWebView(getPath());

        // Whether same-layer rendering is supported
        boolean isReady = MTWebViewManager.supportsSameLayer();

        // The MTWebView check is tested first, so when both checks fail the reason names only the
        // disabled MTWebView.
        if (!isEnable) {
            response.reason = "disable use MtWebView!";
        } else if (!isReady) {
            response.reason = "not support sameLayer!";
        }

        // Ready only when the MTWebView is used and supports same-layer rendering
        response.result = isEnable && isReady;
        msiContext.onSuccess(response);
    }

    @MsiSupport
    public static class WebViewReadyResponse {
        public boolean result;
        /**
         * Keeps the value "default" when both checks pass, since neither branch then sets a
         * reason.
         */
        public String reason = "default";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WebViewReadyReason {
    }

    @MsiSupport
    public static class EmbedComponent {
        /**
         * Matched as given against MapSameLayerProvider.SUPPORTED_WIDGET_SET; a name outside that
         * set makes isEmbedSupportSync return false.
         */
        public String componentName;
    }

}
