package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.model.SimilarGoodsResult;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.network.api.IGoodsDetailService;

import rx.Observable;

/** The backend requests of the new goods-detail page. */
public class GoodsDetailRepository {

    /** How many goods the recommend tab shows: three rows of three. */
    private static final int WANT_TO_BUY_LIMIT = 9;

    public Observable<ApiResponse<GoodsDetail, ApiError>> loadGoodsDetail(long poiId, long skuId) {
        return ApiClient.getInstance().create(GoodsApi.class).getGoodsDetail(poiId, skuId);
    }

    /** The store's goods like the sku, for the recommend tab. */
    public Observable<ApiResponse<SimilarGoodsResult, ApiError>> loadWantToBuy(long poiId, long skuId) {
        return ApiClient.getInstance().create(GoodsApi.class).getSimilarGoods(poiId, skuId, WANT_TO_BUY_LIMIT);
    }

    /** The arrival reminder of a sold-out sku: op 1 sets it, 2 drops it. */
    public Observable<ApiResponse<Object, ApiError>> subscribeArrival(long poiId, long skuId, int op) {
        return ApiClient.getInstance().create(IGoodsDetailService.class).getGoodsArrival(poiId, skuId, op);
    }
}
