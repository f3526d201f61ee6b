package com.meituan.retail.c.android.goodsdetail.api;

import com.meituan.retail.c.android.api.ApiClient;

/** Makes the goods-detail pages' request interfaces, on the app's retail API client. */
public final class GoodsDetailApiFactory {

    private static final GoodsDetailApiFactory INSTANCE = new GoodsDetailApiFactory();

    private GoodsDetailApiFactory() {
    }

    public static GoodsDetailApiFactory getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return ApiClient.getInstance().create(service);
    }
}
