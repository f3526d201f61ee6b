package com.meituan.retail.c.android.app.poi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.callback.ResponseCallback;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.api.PoiService;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiInfoList;

/**
 * Finds the store that serves the user (the store list's lookup, the caller's source as its
 * strategy) and tells the page: the start, the first store found, and the end.
 */
public class PoiPresenter {

    /** The page that asks for the store. */
    public interface Callback {
        void onPoiLoadStart();

        Context getContext();

        void onPoiLoadEnd();

        /** posTipShow: the store found is not the current one. */
        void onPoiLoaded(boolean posTipShow, PoiInfo poiInfo);
    }

    private final Callback callback;
    private int source;

    public PoiPresenter(Callback callback) {
        this.callback = callback;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void start() {
        callback.onPoiLoadStart();
        PoiManager.getInstance().getRetrofit().create(PoiService.class).getPoiList(source)
                .withCallback(new ResponseCallback() {
                    @Override
                    public void onResponse(@Nullable Object response) {
                        PoiInfoList list = (PoiInfoList) response;
                        PoiInfo poiInfo = list == null || list.poiInfoList == null || list.poiInfoList.isEmpty()
                                ? null : list.poiInfoList.get(0);
                        callback.onPoiLoaded(poiInfo != null && poiInfo.poiId != PoiManager.getInstance().getPoiId(), poiInfo);
                        callback.onPoiLoadEnd();
                    }

                    @Override
                    public void onError(@NonNull NetworkResponse error) {
                        callback.onPoiLoadEnd();
                    }
                }).start();
    }
}
