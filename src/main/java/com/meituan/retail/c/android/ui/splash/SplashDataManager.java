package com.meituan.retail.c.android.ui.splash;

import com.meituan.retail.android.splash.SplashItem;
import com.meituan.retail.c.android.splash.SplashDataStore;

/** The stored splash data and the item to show from it, under the names the older splash uses. */
public final class SplashDataManager {
    private SplashDataManager() {
    }

    public static String getSplashData() {
        return SplashDataStore.getSplashData();
    }

    public static SplashItem getSplashItem(String data) {
        return SplashDataStore.parseSplashItem(data);
    }
}
