/*
 * Lazily looks up ModuleManager implementations through the service loader and caches the first
 * one in a shared volatile field. Double-checked locking keeps concurrent callers from running the
 * lookup twice.
 */
package com.meituan.msc.modules;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.manager.ModuleManager;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class ManagerHolder {
    public volatile static ModuleManager manager;

    @Nullable
    public static ModuleManager getManager() {
        if (manager == null) {
            synchronized (ModuleManager.class) {
                if (manager == null) {
                    List<ModuleManager> moduleManagers = ServiceLoaderHelper
                            .createAll(ModuleManager.class, null);
                    // If no implementation is found, manager stays null and null is returned, so
                    // the next call repeats the lookup.
                    if (moduleManagers != null && !moduleManagers.isEmpty()) {
                        manager = moduleManagers.get(0);
                    }
                }
            }
        }
        return manager;
    }
}
