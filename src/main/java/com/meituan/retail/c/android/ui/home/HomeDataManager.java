package com.meituan.retail.c.android.ui.home;

import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.c.android.ui.newmain.HomePreloader;

/** The home page's data preload under the name HomePageProvider uses: HomePreloader's. */
public final class HomeDataManager {
    private static final HomeDataManager INSTANCE = new HomeDataManager();

    public static HomeDataManager getInstance() {
        return INSTANCE;
    }

    public void loadHomeData(int strategy, String from, PoiCallback callback, boolean checkActivity) {
        HomePreloader.getInstance().preload(strategy, from, callback, checkActivity);
    }

    /** Logs the preload's outcome, as HomePreloader's does. */
    public static class PreloadCallback extends HomePreloader.PreloadCallback {
    }
}
