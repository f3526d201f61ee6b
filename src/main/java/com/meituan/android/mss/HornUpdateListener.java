package com.meituan.android.mss;

import com.meituan.android.common.horn.HornCallback;

/** Applies each update of the "static_tunnel_sdk" config to MssCoreConfig. */
public final class HornUpdateListener implements HornCallback {
    @Override
    public void onChanged(boolean present, String content) {
        if (present) {
            MssCoreConfig.updateFromHorn(false, content);
        }
    }
}
