/*
 * Supplies a LibraryLoader that loads a library through DynLoader when it is available. Otherwise
 * it requests a download and reports the library as not loaded.
 */
package com.meituan.mtmap.mtsdk.api.module.loader;

import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.loader.DynLoadRequest;
import com.meituan.android.loader.DynLoader;
import com.meituan.mtmap.mtsdk.api.provider.LibraryLoaderProvider;

import java.util.ArrayList;
import java.util.List;

public class LibraryLoaderProviderImpl implements LibraryLoaderProvider {
    @Override
    public LibraryLoader getLibraryLoader() {
        return new SystemLibraryLoader();
    }

    /**
     * Each getLibraryLoader call returns a new instance, and the instances share no state.
     */
    private static class SystemLibraryLoader extends LibraryLoader {
        @Override
        public boolean load(String library) {
            if (DynLoader.available(library, 1)) {
                // The result of DynLoader.load is returned as the success flag that
                // LibraryLoader.load stores.
                return DynLoader.load(library);
            } else {
                // The download request names only the one library being loaded.
                List<String> modules = new ArrayList<>();
                modules.add(library);
                DynLoadRequest request = new DynLoadRequest.Builder()
                        .setModules(modules)
                        .build();
                // Both download callbacks are empty, so a finished download triggers no load. A
                // later LibraryLoader.load call retries, since loaded is still false.
                DynLoader.toggleDownload(new DynDownloadCallback() {
                    @Override
                    public void onDynDownloadSuccess() {

                    }

                    @Override
                    public void onDynDownloadFailure() {

                    }
                }, request, false);
                // Not available yet: a download has been requested, so report not loaded
                return false;
            }
        }
    }
}
