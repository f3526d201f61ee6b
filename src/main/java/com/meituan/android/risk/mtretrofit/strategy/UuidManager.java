/*
 * Supplies the device UUID held in the single instance. It loads the UUID once from the UUID
 * library's own cache and then registers listeners that overwrite the cached value when the
 * library reports a new or changed UUID. getUuid is the normal read path. loadSyncUuid is a
 * separate reflective call that does not touch the cached field.
 */
package com.meituan.android.risk.mtretrofit.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.monitor.report.RiskMonitor;

import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;
import com.meituan.uuid.UUIDListener;
import com.brirotix.impl.PassportUtils;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;

public final class UuidManager {

    public volatile static UuidManager instance;
    public volatile String uuid;
    public boolean uuidLoaded;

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
     * A non-empty current UUID always wins. When the current one is empty, the old UUID is used
     * only if it differs from the cached value.
     */
    public UUIDChangedListener changedListener = new UUIDChangedListener() {
        @Override
        public final void notifyChanged(String oldUUID, String currentUUID) {
            RiskLogger.logMtMessage("GetUUIDManager", "notifyChanged, oldUUID:" + oldUUID + ", currentUUID:" + currentUUID);
            if (!TextUtils.isEmpty(currentUUID)) {
                UuidManager.this.uuid = currentUUID;
                return;
            }
            if (!TextUtils.isEmpty(oldUUID) && !oldUUID.equals(UuidManager.this.uuid)) {
                UuidManager.this.uuid = oldUUID;
            }
        }
    };

    public UUIDListener listener = new UUIDListener() {
        @Override
        public final void notify(Context context, String uuid) {
            RiskLogger.logMtMessage("GetUUIDManager", "notify, uuid:" + uuid);
            if (!TextUtils.isEmpty(uuid)) {
                UuidManager.this.uuid = uuid;
            }
        }
    };

    /**
     * Calls GetUUID.getInstance().getSyncUUID(context, null) through reflection. It returns ""
     * when getInstance yields null or a call throws, and in the throwing case it reports
     * risk_uuid_fail with i as the code.
     */
    public final String loadSyncUuid(Context context, int i) {
        try {
            Object invokeStaticMethod = PassportUtils.invokeStaticMethod("com.meituan.uuid.GetUUID", "getInstance");
            if (invokeStaticMethod != null) {
                return (String) PassportUtils.invokeObjectMethod(
                        "getSyncUUID",
                        invokeStaticMethod,
                        new Class[]{Context.class, UUIDListener.class},
                        new Object[]{context, null}
                );
            }
        } catch (Exception e) {
            RiskMonitor.report("risk_uuid_fail", i, 0L, 100);
        }
        return "";
    }

    /**
     * After the first load uuidLoaded stays true, so a value that is still empty is returned as is
     * until one of the listeners fills it in.
     */
    public final String getUuid(Context context) {
        // Return cached UUID if available
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        
        // Load UUID if not already loaded
        if (!uuidLoaded) {
            synchronized (UuidManager.class) {
                if (!uuidLoaded) {
                    // The cache is read before the listener is registered, and both happen under
                    // the class lock at most once.
                    uuid = GetUUID.getInstance().loadUUIDFromSelfCache(context, changedListener);
                    GetUUID.getInstance().registerUUIDListener(listener);
                    uuidLoaded = true;
                }
            }
        }
        
        return uuid;
    }
}
