/*
 * Keeps the dev-server host that debugged pages load their bundle from, in the app's default
 * shared preferences under debug_http_host, through one shared instance.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.preference.PreferenceManager;

import com.meituan.android.mrn.common.AppContextHolder;

/** The dev server that every debugged page loads its bundle from ("debug_http_host"). */
public final class BundleServerHostStore {
    public static final BundleServerHostStore instance = new BundleServerHostStore();
    static final String STORE = "mrn_debug";
    static final String KEY_SERVER_HOST = "debug_http_host";

    private BundleServerHostStore() {
    }

    /**
     * Writes asynchronously with apply(), under the same key RemoteDebugSocket reads its host
     * from.
     */
    public void setHost(String host) {
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                .edit().putString(KEY_SERVER_HOST, host).apply();
    }
}
