/*
 * Keeps the active ModuleProvider, starting with a ModuleProviderImpl. On replacement, it pushes
 * the new provider's library loader and HTTP utility provider into LibraryLoader and HttpUtil.
 */
package com.meituan.mtmap.mtsdk.api;

import com.meituan.mtmap.mtsdk.api.module.ModuleProviderImpl;
import com.meituan.mtmap.mtsdk.api.module.http.HttpUtil;
import com.meituan.mtmap.mtsdk.api.module.loader.LibraryLoader;
import com.meituan.mtmap.mtsdk.api.provider.ModuleProvider;

public abstract class ModuleManager {

    private static final ModuleProvider defaultModuleProvider = new ModuleProviderImpl();
    /**
     * Volatile, so a provider set on one thread is visible to readers on other threads.
     */
    private static volatile ModuleProvider moduleProvider       = defaultModuleProvider;

    public static void setModuleProvider(ModuleProvider moduleProvider){
        ModuleManager.moduleProvider = moduleProvider;
        // Runs after the field is assigned, so the loader and HTTP provider always come from the
        // provider just passed in.
        LibraryLoader.setLibraryLoader(ModuleManager.moduleProvider.createLibraryLoaderProvider().getLibraryLoader());
        HttpUtil.setHttpUtilProvider(ModuleManager.moduleProvider.createHttpUtilProvider());
    }


}
