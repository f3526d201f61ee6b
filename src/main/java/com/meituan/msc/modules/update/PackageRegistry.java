package com.meituan.msc.modules.update;

import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The packages loaded into a runtime, by name; a package loaded again replaces the one kept. */
public final class PackageRegistry {
    private final Map<String, PackageInfoWrapper> packages = new ConcurrentHashMap<>();

    public void register(PackageInfoWrapper packageInfo) {
        if (packageInfo != null && packageInfo.name != null) {
            packages.put(packageInfo.name, packageInfo);
        }
    }

    public PackageInfoWrapper get(String name) {
        return name == null ? null : packages.get(name);
    }
}
