/*
 * Horn callback that saves the raw preload switch string in the default PreferenceStore whenever
 * it changes. WebViewPreloader.loadPreloadResourceLists reads that same key, so a change takes
 * effect only on the next loadConfig call.
 */
package com.meituan.retail.elephant.web.preload;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PreloadSwitchCallback implements HornCallback {
    public static final PreloadSwitchCallback INSTANCE = new PreloadSwitchCallback();

    @Override
    public void onChanged(boolean present, String content) {
        Object[] objArr = {new Byte(present ? (byte) 1 : 0), content};
        ChangeQuickRedirect changeQuickRedirect = WebViewPreloader.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 1176549)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 1176549);
        } else {
            // The present flag is ignored; content is stored exactly as received.
            PreferenceStore.getDefault().putString("com.meituan.retail.v.android.webview_prolad_switch", content);
        }
    }
}
