/*
 * Stores the parsed config when a successful, non-empty update arrives and clears it otherwise,
 * then calls applyConfig only while configApplied is still false.
 */
package com.meituan.android.clipboard;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

public final class ClipboardConfigCallback implements HornCallback {

    @Override
    public final void onChanged(boolean b, String s) {
        if (b && !TextUtils.isEmpty(s)) {
            WebViewPageContext.hornConfig = WebViewPageContext.parseHornConfig(s);
        } else {
            WebViewPageContext.hornConfig = null;
        }
        if (!WebViewPageContext.configApplied) {
            WebViewPageContext.applyConfig();
        }
    }
}
