package com.meituan.retail.c.android.newhome.main2;

import com.meituan.retail.android.poi.PoiCallback;

/** The home's settings for the RN pages: the callback that takes a store found by locating again. */
public final class MainHomeConfig {

    private MainHomeConfig() {
    }

    public static PoiCallback getLocationCallback() {
        return HomeLocationHelper.getLocationListener();
    }
}
