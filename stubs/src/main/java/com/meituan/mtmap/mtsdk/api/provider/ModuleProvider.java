package com.meituan.mtmap.mtsdk.api.provider;

/** Map renderer stand-in (not rebuilt): the host's modules the renderer uses, its library loader and HTTP client. */
public interface ModuleProvider {
    LibraryLoaderProvider createLibraryLoaderProvider();

    HttpUtilProvider createHttpUtilProvider();
}
