package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * One bundle file of a business as the Diva rule sees it (a preset from the assets or a file
 * fetched from the net): its id, version, place, hash and info, and whether it is ready to use.
 */
public interface OfflineFile {
    /** Told whether the file passed its forced check. */
    interface ForceCheckCallback {
        void onChecked(boolean available);
    }

    String getBusinessId();

    String getVersion();

    boolean isAvailable();

    boolean isReady(Context context);

    String getMd5(Context context);

    String getPresetFilePath(Context context);

    RecceOfflineInfo getOfflineInfo(Context context);

    void asyncForceCheckAvailable(Context context, ForceCheckCallback callback);

    void asyncCanRead(Context context, boolean callbackOnPost, OfflineFileCallback callback);

    void preparePresetFileAsync(Context appContext, String businessId, boolean callbackOnPost, OnAvailableCallback callback);
}
