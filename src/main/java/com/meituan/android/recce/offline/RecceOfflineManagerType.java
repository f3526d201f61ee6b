package com.meituan.android.recce.offline;

/**
 * Which offline manager fetched a bundle, reported as "offline_manager_v": the Horn-listed
 * manager is "v2" (the pay module's Horn manager reports that), the Diva (DD loader) one "v3".
 */
public enum RecceOfflineManagerType {
    Horn("v2"),
    Diva("v3");

    private final String type;

    RecceOfflineManagerType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
