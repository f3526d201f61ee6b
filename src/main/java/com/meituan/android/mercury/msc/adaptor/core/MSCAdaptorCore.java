package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.android.mercury.msc.adaptor.callback.OfflineResourceListener;

/**
 * The adaptor's process-wide hooks; null until the container sets them.
 */
public final class MSCAdaptorCore {

    public static volatile OfflineResourceListener offlineResourceListener;

    private MSCAdaptorCore() {
    }
}
