package com.meituan.mtmap.mtsdk.api.provider;

import com.meituan.mtmap.mtsdk.api.module.loader.LibraryLoader;

/** Map renderer stand-in (not rebuilt): gives the loader of the renderer's native library. */
public interface LibraryLoaderProvider {
    LibraryLoader getLibraryLoader();
}
