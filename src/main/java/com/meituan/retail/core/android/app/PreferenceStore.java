/*
 * Provides a named preference store whose getters and setters all forward to the AppConfig
 * singleton, passing the store's name as the last argument. getInstance hands out one object per
 * name while it is still reachable, caching it in the static instances map, and getDefault asks
 * getInstance for retailcpreference. Each method first offers its call to PatchProxy with the
 * static changeQuickRedirect and skips its own body when PatchProxy takes it.
 */
package com.meituan.retail.core.android.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class PreferenceStore {
    // Stores cached per preference name, held through weak references.
    public static final ConcurrentHashMap instances = new ConcurrentHashMap(2, 1.0f);
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The store name passed as the last argument to every AppConfig call made by this object.
     */
    public String name;

    public PreferenceStore(String name) {
        Object[] args = {name};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 2350946)) {
            PatchProxy.accessDispatch(args, this, redirect, 2350946);
        } else {
            this.name = name;
        }
    }

    /**
     * The lookup and insert run under the class lock, so two threads asking for the same name at
     * once get the same object; the concurrent map alone would not make the get-then-put atomic.
     * Only a WeakReference is cached, so once no caller holds the store, garbage collection may
     * clear it and the next call creates and caches a new one. A null name throws
     * NullPointerException from the map.
     */
    public static PreferenceStore getInstance(String name) {
        Object[] args = {name};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 7629925)) {
            return (PreferenceStore) PatchProxy.accessDispatch(args, null, redirect, 7629925);
        }
        PreferenceStore store = null;
        synchronized (PreferenceStore.class) {
            // An entry whose reference was cleared yields null here and falls into the create
            // branch, which overwrites the stale entry for that name.
            if (instances.containsKey(name) && instances.get(name) != null) {
                store = (PreferenceStore) ((WeakReference) instances.get(name)).get();
            }
            if (store == null) {
                PreferenceStore created = new PreferenceStore(name);
                instances.put(name, new WeakReference(created));
                return created;
            }
            return store;
        }
    }

    public static PreferenceStore getDefault() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // Each call goes through getInstance, so it returns the cached retailcpreference store
        // while one is still reachable.
        return PatchProxy.isSupport(args, null, redirect, 1349450) ? (PreferenceStore) PatchProxy.accessDispatch(args, null, redirect, 1349450) : getInstance("retailcpreference");
    }

    /**
     * The getters and setters share one shape. They box their arguments for PatchProxy, with
     * booleans sent as Byte 1 or 0, then call the same-named AppConfig method with the key, the
     * value or default, and this.name last.
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        Object[] args = {key, new Byte(defaultValue ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        return PatchProxy.isSupport(args, this, redirect, 10490737) ? ((Boolean) PatchProxy.accessDispatch(args, this, redirect, 10490737)).booleanValue() : AppConfig.getInstance().getBoolean(key, defaultValue, this.name);
    }

    public final int getInt(String key) {
        Object[] args = {key, new Integer(0)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        return PatchProxy.isSupport(args, this, redirect, 11970311) ? ((Integer) PatchProxy.accessDispatch(args, this, redirect, 11970311)).intValue() : AppConfig.getInstance().getInt(key, this.name);
    }

    public final long getLong(String key, long defaultValue) {
        Object[] args = {key, new Long(defaultValue)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        return PatchProxy.isSupport(args, this, redirect, 11054942) ? ((Long) PatchProxy.accessDispatch(args, this, redirect, 11054942)).longValue() : AppConfig.getInstance().getLong(key, defaultValue, this.name);
    }

    public final String getString(String key, String defaultValue) {
        Object[] args = {key, defaultValue};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        return PatchProxy.isSupport(args, this, redirect, 5823814) ? (String) PatchProxy.accessDispatch(args, this, redirect, 5823814) : AppConfig.getInstance().getString(key, defaultValue, this.name);
    }

    public final void clearLocationCityName() {
        Object[] args = {"location_city_name_in_Service_Area"};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 245709)) {
            PatchProxy.accessDispatch(args, this, redirect, 245709);
        } else {
            AppConfig.getInstance().remove(this.name);
        }
    }

    /**
     * Writes go straight to AppConfig; this object keeps no values of its own, only the name.
     */
    public final void putBoolean(String key, boolean value) {
        Object[] args = {key, new Byte(value ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 14692381)) {
            PatchProxy.accessDispatch(args, this, redirect, 14692381);
        } else {
            AppConfig.getInstance().putBoolean(key, value, this.name);
        }
    }

    public final void putInt(String key, int value) {
        Object[] args = {key, new Integer(value)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 1996329)) {
            PatchProxy.accessDispatch(args, this, redirect, 1996329);
        } else {
            AppConfig.getInstance().putInt(key, value, this.name);
        }
    }

    public final void putLong(String key, long value) {
        Object[] args = {key, new Long(value)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 8260282)) {
            PatchProxy.accessDispatch(args, this, redirect, 8260282);
        } else {
            AppConfig.getInstance().putLong(key, value, this.name);
        }
    }

    public final void putString(String key, String value) {
        Object[] args = {key, value};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 15011081)) {
            PatchProxy.accessDispatch(args, this, redirect, 15011081);
        } else {
            AppConfig.getInstance().putString(key, value, this.name);
        }
    }
}
