package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.trade.bean.shoppingcart.SimilarGoodsResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The trade pages' requests for goods to offer in place of others.
 */
public interface SimilarGoodsApi {

    /** At most limit goods of the store like the sku. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/similar")
    Observable<ApiResponse<SimilarGoodsResponse, ApiResponse>> getSimilarGoods(@Path("poiId") String poiId,
            @Path("skuId") String skuId, @Query("limit") int limit);
}
