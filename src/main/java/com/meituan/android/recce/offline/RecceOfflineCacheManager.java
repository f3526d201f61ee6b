package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * The offline loads' check of a found version against what the app already holds. Nothing in the
 * app records a version as held already, so every found version is taken.
 */
public class RecceOfflineCacheManager {
    private static final RecceOfflineCacheManager INSTANCE = new RecceOfflineCacheManager();

    private Context context;

    public static RecceOfflineCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isLatest(String businessId, String version) {
        return false;
    }
}
