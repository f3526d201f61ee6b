package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * PackageRecorder's background job: records, under name, the path of the base package the
 * engine's app loaded; an engine with no base package yet records nothing.
 */
public final class StorageConfig implements Runnable {
    public final MSCEngine engine;
    public final String name;

    public StorageConfig(MSCEngine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    @Override
    public void run() {
        MscAppInfo appInfo = engine.getAppInfo();
        PackageInfoWrapper basePackage = appInfo != null ? appInfo.getBasePackage() : null;
        if (basePackage != null) {
            PackageRecorder.record(name, basePackage);
        }
    }
}
