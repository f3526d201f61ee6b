/*
 * Once the dynamic loader finishes initialising, this callback requests a download of the network
 * library and, if the download succeeds, retries the native load. The loadAttempted flag makes
 * only the first init-finished callback start a download.
 */
package com.meituan.cronet;

import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.loader.DynLoadConfig;
import com.meituan.android.loader.LoadCallback;

import java.util.ArrayList;

public final class LibraryLoadCallback implements LoadCallback {

    public static final LibraryLoadCallback instance = new LibraryLoadCallback();

    @Override
    public final void onInitFinished() {
        // Only the first callback sets the flag and starts a download; later ones return at once.
        if (CronetLibraryLoader2.loadAttempted) {
            return;
        }
        CronetLibraryLoader2.loadAttempted = true;
        ArrayList<String> libraries = new ArrayList<>();
        libraries.add("cronet_90_0_4402_0_12_26_400");
        DynLoadConfig dynLoadConfig = new DynLoadConfig();
        dynLoadConfig.libraries = libraries;
        DynLoader.toggleDownload(new DownloadListener(), dynLoadConfig, false);
    }

    /**
     * Loads the Cronet library once its download has finished; a failed download leaves Cronet
     * unloaded (loadAttempted stays set).
     */
    public static final class DownloadListener implements DynDownloadCallback {
        @Override
        public void onDynDownloadSuccess() {
            // Returns immediately if the library is already loaded; otherwise it runs the full
            // load again, ending with DynLoader.load.
            CronetLibraryLoader2.loadNativeLibrary();
        }

        @Override
        public void onDynDownloadFailure() {
        }
    }
}
