package com.meituan.android.mss;

import com.meituan.android.common.horn.HornCallback;

/** Reads the cached "static_tunnel_sdk" config into MssCoreConfig when the first client starts. */
public final class HornAccessCallback implements HornCallback {
    @Override
    public void onChanged(boolean present, String content) {
        if (present) {
            MssCoreConfig.updateFromHorn(true, content);
        }
    }
}
