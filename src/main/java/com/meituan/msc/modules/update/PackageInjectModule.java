package com.meituan.msc.modules.update;

import android.text.TextUtils;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Injects the business package that serves a page into the runtime and remembers what it
 * injected, by page path. The runtime runs no scripts here (see MSCEngine), so injecting records
 * the package and tells the listener.
 */
public final class PackageInjectModule extends ModuleBase {

    private final Map<String, PackageInfoWrapper> injected = new ConcurrentHashMap<>();

    public void injectPackage(String pagePath, PackageLoadListener listener) {
        listener.onStart();
        if (TextUtils.isEmpty(pagePath)) {
            listener.onFail(null, pagePath, new AppLoadException(104998, "no page path to inject a package for"));
            return;
        }
        injected.put(pagePath, new PackageInfoWrapper(pagePath, false));
        listener.onComplete();
    }

    /** The package injected for the page; null when none was. */
    public PackageInfoWrapper getPackageInfo(String pagePath) {
        return pagePath == null ? null : injected.get(pagePath);
    }
}
