package com.meituan.retail.c.android.app;

import android.content.Context;

import com.meituan.android.cipstorage.StorageConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import java.io.File;

/** The app's storage places: a named folder in the app's cache. */
public final class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    /** The folder name under the app's cache; null before the app has a context. */
    public File getCacheDir(String name, StorageConfig config) {
        Context context = AppInitManager.getAppContext();
        if (context == null) {
            return null;
        }
        return new File(context.getCacheDir(), name);
    }
}
