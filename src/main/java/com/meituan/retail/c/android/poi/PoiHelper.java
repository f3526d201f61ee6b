package com.meituan.retail.c.android.poi;

import com.sankuai.meituan.retrofit2.Retrofit;

/**
 * The current store as the older retail pages ask for it; it answers from the store manager.
 */
public final class PoiHelper {

    private static final PoiHelper INSTANCE = new PoiHelper();

    private PoiHelper() {
    }

    public static PoiHelper getInstance() {
        return INSTANCE;
    }

    public static PoiHelper instance() {
        return INSTANCE;
    }

    public long getPoiId() {
        return PoiManager.getInstance().getPoiId();
    }

    public boolean hasPoi() {
        return PoiManager.getInstance().hasPoi();
    }

    public boolean isPoiAvailable() {
        return PoiManager.getInstance().isPoiAvailable();
    }

    /** The Retrofit the store requests are made on. */
    public Retrofit retrofit() {
        return PoiManager.getInstance().getRetrofit();
    }
}
