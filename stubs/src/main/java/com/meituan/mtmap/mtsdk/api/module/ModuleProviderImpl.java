package com.meituan.mtmap.mtsdk.api.module;

import com.meituan.mtmap.mtsdk.api.module.http.HttpUtilProviderImpl;
import com.meituan.mtmap.mtsdk.api.module.loader.LibraryLoaderProviderImpl;
import com.meituan.mtmap.mtsdk.api.provider.HttpUtilProvider;
import com.meituan.mtmap.mtsdk.api.provider.LibraryLoaderProvider;
import com.meituan.mtmap.mtsdk.api.provider.ModuleProvider;

/** Map renderer stand-in (not rebuilt): the default modules, the app's library loader and HTTP provider. */
public class ModuleProviderImpl implements ModuleProvider {
    @Override
    public LibraryLoaderProvider createLibraryLoaderProvider() {
        return new LibraryLoaderProviderImpl();
    }

    @Override
    public HttpUtilProvider createHttpUtilProvider() {
        return new HttpUtilProviderImpl();
    }
}
