package com.meituan.met.mercury.load.core;

import com.dianping.networklog.util.OfflineResourceCallback;

/**
 * Hands one load result (resource id, version, description) on to the MSC offline resource check,
 * on the thread that runs it.
 */
public final class MSCWebViewComponent implements Runnable {
    public final String resId;
    public final String version;
    public final String description;

    public MSCWebViewComponent(String resId, String version, String description) {
        this.resId = resId;
        this.version = version;
        this.description = description;
    }

    @Override
    public void run() {
        OfflineResourceCallback.instance.onResult(resId, version, description);
    }
}
