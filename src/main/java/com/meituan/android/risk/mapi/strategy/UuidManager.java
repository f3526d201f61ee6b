/*
 * Caches the device uuid for the risk module. The first getUuid call fills the cache from
 * GetUUID's self cache and hands over two listeners that keep it current. Both listeners write
 * only non-empty ids, so they never clear a cached value. getSyncUuid takes a separate path: it
 * calls GetUUID by reflection, bypasses the cache, and returns empty text on failure.
 */
package com.meituan.android.risk.mapi.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.risk.mapi.monitor.log.MapiLog;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;
import com.meituan.uuid.UUIDListener;
import com.brirotix.impl.PassportUtils;
import com.meituan.android.risk.mtretrofit.monitor.report.RiskMonitor;

public final class UuidManager {
    public static volatile UuidManager instance;
    /**
     * Null or empty until a uuid is loaded or pushed by a listener. Once it is non-empty, getUuid
     * returns it without further work.
     */
    public String uuid;
    /**
     * Set once the self-cache load and listener registration have run, so they happen at most once
     * per instance.
     */
    public boolean listenerRegistered;
    public UUIDChangedListener changedListener;
    public UUIDListener uuidListener;

    public UuidManager() {
        this.changedListener = new UUIDChangedListener() {
            @Override
            public final void notifyChanged(String oldUuid, String currentUuid) {
                StringBuilder sb = new StringBuilder();
                sb.append("notifyChanged, oldUUID:");
                sb.append(oldUuid);
                sb.append(", currentUUID:");
                sb.append(currentUuid);
                MapiLog.logWarn("GetUUIDManager", sb.toString());
                // Prefers the new id. The old id is restored only when the new one is empty and
                // the old one differs from the cached value.
                if (!TextUtils.isEmpty(currentUuid)) {
                    UuidManager.this.uuid = currentUuid;
                } else if (!TextUtils.isEmpty(oldUuid) && !oldUuid.equals(UuidManager.this.uuid)) {
                    UuidManager.this.uuid = oldUuid;
                }
            }
        };
        this.uuidListener = new UUIDListener() {
            @Override
            public final void notify(Context context, String newUuid) {
                MapiLog.logWarn("GetUUIDManager", "notify, uuid:" + newUuid);
                if (!TextUtils.isEmpty(newUuid)) {
                    UuidManager.this.uuid = newUuid;
                }
            }
        };
    }

    public static UuidManager getInstance() {
        if (instance == null) {
            synchronized (UuidManager.class) {
                if (instance == null) {
                    instance = new UuidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls GetUUID.getInstance().getSyncUUID(context, null) through reflection, passing no
     * listener. A null instance gives "", and any exception is reported to RiskMonitor as
     * risk_uuid_fail before "" is returned.
     */
    public final String getSyncUuid(Context context) {
        try {
            Object uuidInstance = PassportUtils.invokeStaticMethod("com.meituan.uuid.GetUUID", "getInstance");
            if (uuidInstance != null) {
                return (String) PassportUtils.invokeObjectMethod("getSyncUUID", uuidInstance, new Class[]{Context.class, UUIDListener.class}, new Object[]{context, null});
            }
            return "";
        } catch (Exception unused) {
            RiskMonitor.report("risk_uuid_fail", 900, 0L, 100);
            return "";
        }
    }

    /**
     * Returns the cached uuid when it is non-empty. Otherwise the first call loads from the self
     * cache and registers uuidListener, and any call can return an empty value until a listener
     * supplies an id.
     */
    public final String getUuid(Context context) {
        if (!TextUtils.isEmpty(this.uuid)) {
            return this.uuid;
        }
        if (!this.listenerRegistered) {
            synchronized (UuidManager.class) {
                // Rechecked under the class lock so two first callers do not both load and
                // register the listener.
                if (!this.listenerRegistered) {
                    this.uuid = GetUUID.getInstance().loadUUIDFromSelfCache(context, this.changedListener);
                    GetUUID.getInstance().registerUUIDListener(this.uuidListener);
                    this.listenerRegistered = true;
                    return this.uuid;
                }
            }
        }
        return this.uuid;
    }
}
