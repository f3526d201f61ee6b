/*
 * Implements HornProvider by forwarding each call to the static HornEntry, so every delegate
 * instance shares one process-wide cache, dispatcher and client. initNewLogic is the starting
 * call: it hands the context and manager to HornEntry and then, at most once per delegate, starts
 * a HornRefactorStarter refresh. The other methods are thin pass-throughs whose behaviour on null
 * or empty input is whatever HornEntry does.
 */
package com.meituan.android.common.horn2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornConfigCallback;
import com.meituan.android.common.horn.HornConfigHolder;
import com.meituan.android.common.horn.HornManager;
import com.meituan.android.common.horn.HornProvider;
import com.meituan.android.common.horn.ReadyListener;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HornDelegate implements HornProvider {

    /**
     * Guards the refresh in initNewLogic per delegate instance; HornEntry.initHornClient has its
     * own process-wide guard in HornEntry.initialized.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean();

    @Override
    public final void initNewLogic(Context context, HornManager hornManager) {
        System.out.println("HORN_DEBUG: horn use new logic");
        // Runs before the refresh so the client and app context are in place; HornEntry ignores
        // this call when either argument is null or when it has already run.
        HornEntry.initHornClient(context, hornManager);
        // compareAndSet lets only the first caller create the starter, even when several threads
        // call initNewLogic at once.
        if (this.initStarted.compareAndSet(false, true)) {
            new HornRefactorStarter(this, context).refresh();
        }
    }

    public final void peekAppContext() {
        Context context = HornEntry.appContext;
    }

    public final String getFilePath(String key) {
        return HornEntry.getFilePath(key);
    }

    public final String getCachedContent(String key) {
        // Yields "" rather than null when Horn is not initialized, the key is null, or nothing is
        // cached.
        return HornEntry.getCachedContent(key);
    }


    /**
     * Each key is registered with the shared no-op callback, which HornEntry marks as a preload.
     */
    public final void preloadKeys(String... keys) {
        HornEntry.preloadKeys(keys);
    }

    public final void initAppContext(@NonNull Context context) {
        HornEntry.initAppContext(context);
    }

    public final void preloadConfig(Context context, String key, boolean flag) {
        // Posts a StorageWriteTask on the dispatcher thread; a null context or key makes it return
        // without posting.
        HornEntry.schedulePreload(context, key, flag);
    }

    public final void fetchConfigAsync(String key, ReadyListener listener) {
        HornEntry.fetchConfigAsync(key, listener);
    }

    public final void fetchCacheAsync(String key, HornCallback callback) {
        HornEntry.fetchCacheAsync(key, callback);
    }

    public final HornConfigHolder getConfig(String key) {
        // Returns null for an empty key or a stored entry without a source; this does a storage
        // load with flag 2.
        return HornEntry.checkConfig(key);
    }

    public final void removeCache(String key) {
        HornEntry.removeCache(key);
    }

    public final void disable() {
        // Only clears HornEntry.enabled; registrations and queued work are left as they are.
        HornEntry.disable();
    }

    public final boolean isRegistered(@NonNull String key) {
        return HornEntry.isRegistered(key);
    }

    public final void setStorageOption(Context context, boolean mock) {
        HornEntry.setStorageOption(context, mock);
    }

    @Override
    public final void setScheduleEnabled(boolean enabled) {
        HornEntry.setScheduleEnabled(enabled);
    }

    @Override
    public final void registerWithParams(String key, Map params) {
        HornEntry.registerWithParams(key, params);
    }

    public final void registerCallback(String key, HornCallback callback) {
        HornEntry.registerCallback(key, callback);
    }

    @Override
    public final void registerCallbackWithParams(String key, HornCallback callback, Map<String, Object> params) {
        HornEntry.registerCallbackWithParams(key, callback, params);
    }

    @Override
    public final void registerConfigListener(String key, HornConfigCallback callback) {
        HornEntry.registerConfigListener(key, callback);
    }

    @Override
    public final void registerConfigListenerWithParams(String key, HornConfigCallback callback, Map<String, Object> params) {
        HornEntry.registerConfigListenerWithParams(key, callback, params);
    }
}
