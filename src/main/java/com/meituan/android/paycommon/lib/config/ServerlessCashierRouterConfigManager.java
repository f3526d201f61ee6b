/*
 * Keeps cashier router config strings in two independent places. One is an in-memory map reached
 * through the lazily created singleton; the other is persistent storage named by STORAGE_NAME,
 * reached through static methods. Nothing here copies values between them, and clearMemoryCache
 * empties only the map.
 */
package com.meituan.android.paycommon.lib.config;

import com.meituan.android.paybase.utils.StorageUtils;

import java.util.HashMap;

public final class ServerlessCashierRouterConfigManager {
    private static final String STORAGE_NAME = "finance_pay_cashier_router_storage_name";
    private static volatile ServerlessCashierRouterConfigManager mServerlessCashierRouterConfigManager;
    private final HashMap<String, String> mConfigMap = new HashMap<>();

    private ServerlessCashierRouterConfigManager() {
    }

    public void clearMemoryCache() {
        mConfigMap.clear();
    }

    /**
     * Double-checked locking; the field is volatile, so a thread that skips the lock still sees a
     * fully constructed instance.
     */
    public static ServerlessCashierRouterConfigManager getInstance() {
        if (mServerlessCashierRouterConfigManager == null) {
            synchronized (ServerlessCashierRouterConfigManager.class) {
                if (mServerlessCashierRouterConfigManager == null) {
                    mServerlessCashierRouterConfigManager = new ServerlessCashierRouterConfigManager();
                }
            }
        }
        return mServerlessCashierRouterConfigManager;
    }

    public void saveMemory(String key, String config) {
        mConfigMap.put(key, config);
    }

    public String readFromMemory(String key) {
        // A key never saved reads as null here, unlike readFromDisk.
        return mConfigMap.get(key);
    }

    public static void saveDisk(String key, String config) {
        StorageUtils.getStorage(STORAGE_NAME).setString(key, config);
    }

    public static String readFromDisk(String key) {
        // A missing key reads as the empty string rather than null.
        return StorageUtils.getStorage(STORAGE_NAME).getString(key, "");
    }
}
