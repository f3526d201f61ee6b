package com.meituan.met.mercury.load.core;

import android.util.Log;

/**
 * Records one load result (resource id, version, description) in the loader's log, on the thread
 * that runs it.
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
        Log.i("DDD", "load result " + resId + "@" + version + ": " + description);
    }
}
