/*
 * Opens the pay hybrid page in the pay web view and ignores the contents of the routed URI.
 * obtainPayWebUrl picks the host for the current environment. openUri then appends a fixed
 * relative page path with the title bar turned off.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.retail.common.android.utils.HostUtils2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PayWebViewAction extends OpenUriAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void openUri(Context context, Uri originalUri) {
        Object[] objArr = {context, originalUri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8228240)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8228240);
            return;
        }
        // Each base returned ends in a slash, so concat joins the host and the resource path
        // without a missing or doubled separator.
        WebViewActivity.open(context, obtainPayWebUrl().concat("resource/conch-hybrid/index.html?notitlebar=1"));
    }

    private String obtainPayWebUrl() {
        Object[] objArr = {};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 13283859)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 13283859);
        }
        // Checks run in order and the first match wins. Base-URL mode gives the production host
        // even in a test environment, and st mode gives the stable st host. A test environment
        // with neither gives the stable test host; anything else falls back to production.
        if (HostUtils2.isBaseUrl()) {
            return "https://npay.example/";
        }
        if (HostUtils2.isStUrl()) {
            return "http://stable.pay.st.example/";
        }
        if (AppInitManager.getEnvironment().isTestEnv()) {
            return "http://stable.pay.test.example/";
        }
        return "https://npay.example/";
    }
}
