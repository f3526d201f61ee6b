/*
 * Horn callback that saves the raw preload whitelist string in the default PreferenceStore on each
 * change. WebViewPreloader.loadPreloadWhiteList parses that stored string, so updates reach the
 * in-memory whitelist only when loadConfig runs again.
 */
package com.meituan.retail.elephant.web.preload;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PreloadWhitelistCallback implements HornCallback {
    public static final PreloadWhitelistCallback INSTANCE = new PreloadWhitelistCallback();

    @Override
    public void onChanged(boolean present, String content) {
        Object[] objArr = {new Byte(present ? (byte) 1 : 0), content};
        ChangeQuickRedirect changeQuickRedirect = WebViewPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 1470798)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 1470798);
        } else {
            // Null or empty content overwrites the stored value too, and loadPreloadWhiteList then
            // leaves its current list unchanged.
            PreferenceStore.getDefault().putString("com.meituan.retail.v.android.webview_prolad_white_list", content);
        }
    }
}
