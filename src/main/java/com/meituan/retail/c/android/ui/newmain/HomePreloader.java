package com.meituan.retail.c.android.ui.newmain;

import androidx.annotation.NonNull;

import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.android.poi.PoiManager;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.common.android.utils.LogUtils2;
import com.meituan.retail.core.android.network.ApiError;

/**
 * Preloads what the home page opens with while the splash shows: the store of the user's place,
 * through PoiManager as the start's poi preload does (from "FROM_INIT_APP").
 */
public final class HomePreloader {
    private static final HomePreloader INSTANCE = new HomePreloader();

    public static HomePreloader getInstance() {
        return INSTANCE;
    }

    /**
     * strategy 0 is the start's (PoiManager's requestPoiFromInitApp); checkActivity as
     * PoiManager.requestPoiWithCheck takes it.
     */
    public void preload(int strategy, String from, PoiCallback callback, boolean checkActivity) {
        PoiManager.getInstance().requestPoiWithCheck(null, from, checkActivity, callback);
    }

    /** Logs the preload's outcome; the store it finds is kept by PoiManager. */
    public static class PreloadCallback implements PoiCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(@NonNull PoiEntity entity) {
            LogUtils2.logPoiStore("home preload success");
        }

        @Override
        public void onError(@NonNull ApiError<ResponseError> error) {
            LogUtils2.logPoiStore("home preload failed");
        }
    }
}
