/*
 * Process-wide cache of the clipboard's clip data and description, refreshed lazily. A listener
 * registered with ClipChangeNotifier marks both values stale when the clipboard changes. The next
 * getter then fetches through its supplier and clears the flag. A getter that finds a fresh value
 * reports onSuccess to the optional callback instead. setClipData fills the data directly and
 * marks it fresh.
 */
package com.meituan.android.privacy.proxy;

import android.content.ClipData;
import android.content.ClipDescription;

import com.meituan.android.privacy.impl.ClipChangeNotifier;
import com.meituan.android.privacy.impl.ClipChangeNotifier.ClipListener;
import com.meituan.android.privacy.interfaces.GuardCallback;

public final class ClipDataCache {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    public static volatile ClipDataCache instance = null;
    public GuardCallback callback;
    public ClipData clipData;
    /**
     * Starts true, so the first get of each value goes to the supplier.
     */
    public boolean clipDataPending = true;
    public ClipDescription clipDescription;
    public boolean clipDescriptionPending = true;
    public ClipListener listener;

    public interface ClipDataSupplier {
    }

    public interface ClipDescriptionSupplier {
    }

    public ClipDataCache() {
        // On a change, the cached clip and description are read again on next access.
        this.listener = new ClipListener() {
            @Override
            public final void onChanged(boolean changed) {
                if (changed) {
                    ClipDataCache.this.clipDataPending = true;
                    ClipDataCache.this.clipDescriptionPending = true;
                }
            }
        };
        ClipChangeNotifier.addListener(this.listener);
    }

    public static ClipDataCache getInstance() {
        if (instance == null) {
            // The second check under the lock stops two racing threads from each building an
            // instance and registering two listeners.
            synchronized (ClipDataCache.class) {
                if (instance == null) {
                    instance = new ClipDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the values but not the flags, so getters whose value is marked fresh return null
     * until the next change.
     */
    public final void clear() {
        this.clipData = null;
        this.clipDescription = null;
    }

    public final ClipData getClipData(ClipDataSupplier clipDataSupplier) {
        if (this.clipDataPending) {
            // The supplier must be a ClipDataSupplierImpl; any other implementation throws
            // ClassCastException here.
            this.clipData = ((ClipDataSupplierImpl) clipDataSupplier).get();
            this.clipDataPending = false;
        } else if (this.callback != null) {
            this.callback.onSuccess();
        }
        return this.clipData;
    }

    public final ClipDescription getClipDescription(ClipDescriptionSupplier clipDescriptionSupplier) {
        if (this.clipDescriptionPending) {
            // The same cast rule applies here: only a ClipDescriptionSupplierImpl works.
            this.clipDescription = ((ClipDescriptionSupplierImpl) clipDescriptionSupplier).get();
            this.clipDescriptionPending = false;
        } else if (this.callback != null) {
            this.callback.onSuccess();
        }
        return this.clipDescription;
    }

    public final void setClipData(ClipData clipData) {
        this.clipData = clipData;
        this.clipDataPending = false;
    }

    public final void setCallback(GuardCallback guardCallback) {
        this.callback = guardCallback;
    }
}
