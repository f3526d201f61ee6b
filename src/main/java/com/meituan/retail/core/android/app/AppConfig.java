/*
 * A process-wide singleton whose init must run before any other method, since every one of them
 * reads the stored application and would throw a NullPointerException without it. Each getter and
 * setter takes the store name last and opens that SharedPreferences file on every call; writes use
 * apply, so they are visible in memory at once and reach disk later.
 */
package com.meituan.retail.core.android.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The app's local settings: named preference stores (one SharedPreferences file each) and the
 * folders the app keeps its files in. Set up by StorageLaunchTask during attach.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public Application application;
    public String processName;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String processName) {
        this.application = application;
        this.processName = processName;
    }

    /**
     * Private mode keeps the file readable only by this app.
     */
    private SharedPreferences store(String name) {
        return application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public File getFilesDir() {
        return application.getFilesDir();
    }

    /**
     * The app's own folder under files, made on first use.
     */
    public File getStorageDir() {
        File dir = new File(application.getFilesDir(), "retail");
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public boolean getBoolean(String key, boolean defaultValue, String name) {
        return store(name).getBoolean(key, defaultValue);
    }

    /**
     * Unlike the other getters, a missing key here always reads as 0.
     */
    public int getInt(String key, String name) {
        return store(name).getInt(key, 0);
    }

    public long getLong(String key, long defaultValue, String name) {
        return store(name).getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue, String name) {
        return store(name).getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value, String name) {
        store(name).edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value, String name) {
        store(name).edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value, String name) {
        store(name).edit().putLong(key, value).apply();
    }

    public void putString(String key, String value, String name) {
        store(name).edit().putString(key, value).apply();
    }

    /**
     * Clears the whole named store.
     */
    public void remove(String name) {
        // Other stores are untouched; like the setters, the clear is applied asynchronously.
        store(name).edit().clear().apply();
    }
}
