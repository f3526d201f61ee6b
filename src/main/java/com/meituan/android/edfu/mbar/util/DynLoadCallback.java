/*
 * Reacts to a dynamic native-library download. On success it logs the download time and loads
 * "MNN" and "MBarScannerV2"; if the second loads, it marks DecoderManager loaded and initializes
 * it. On a download or load failure it counts the failure and reports false through
 * DecoderManager's callback.
 */
package com.meituan.android.edfu.mbar.util;

import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.loader.DynLoader;

public final class DynLoadCallback implements DynDownloadCallback {
    /**
     * Epoch milliseconds taken before the download started; subtracted from the success time to
     * log how long the download took.
     */
    public final long startTime;

    public DynLoadCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void onDynDownloadSuccess() {
        long downloadEnd = System.currentTimeMillis();
        MbarLogger.getInstance().log("dynloader", " download so cost:" + (downloadEnd - startTime));
        DynLoader.load("MNN");
        // Only this load's result decides success; the result of the "MNN" load above is ignored.
        boolean isLoaded = DynLoader.load("MBarScannerV2");
        if (!isLoaded) {
            MbarLogger.getInstance().count("mbar_loadso_fail", 1.0F);
            MbarLogger.getInstance().log("dynloader", " mbar load failed");
            if (DecoderManager.callback != null) {
                DecoderManager.callback.onDarkChanged(false);
            }
            return;
        } else {
            DecoderManager.loaded = true;
            // Initialization is skipped when the context is already initialized, so a repeated
            // success does not initialize twice.
            if (!DecoderManager.isInitialized(DecoderManager.context)) {
                DecoderManager.initialize(DecoderManager.context);
            }
        }
    }

    @Override
    public void onDynDownloadFailure() {
        MbarLogger.getInstance().count("mbar_downloadso_fail", 1.0F);
        MbarLogger.getInstance().log("dynloader", " download so failure");
        if (DecoderManager.callback != null) {
            DecoderManager.callback.onDarkChanged(false);
        }
    }
}
