package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.trade.bean.shoppingcart.SimilarGoodsResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import com.meituan.retail.c.android.model.base.ApiResult;
import com.meituan.retail.c.android.trade.bean.GoodsListResult;
import com.meituan.retail.c.android.trade.bean.multiopt.AggregationItemList;
import com.meituan.retail.c.android.trade.bean.multiopt.MultiOptInfo;

import rx.Observable;

/**
 * The trade pages' requests for goods to offer in place of others.
 */
public interface SimilarGoodsApi {

    /** At most limit goods of the store like the sku. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/similar")
    Observable<ApiResponse<SimilarGoodsResponse, ApiResponse>> getSimilarGoods(@Path("poiId") String poiId,
            @Path("skuId") String skuId, @Query("limit") int limit);

    /** One page (offset, limit) of the goods in a store that a coupon can be used on, filtered and ordered. */
    @GET("api/c/poi/{poiId}/coupon/{couponId}/goods")
    Observable<ApiResult<GoodsListResult, ApiResponse>> getGoodsList(@Path("poiId") long poiId,
            @Path("couponId") long couponId, @Query("offset") int offset, @Query("limit") int limit,
            @Query("aggregationItemList") AggregationItemList aggregationItemList,
            @Query("categoryId") String categoryId, @Query("sortType") int orderBy, @Query("type") int type);

    /** The multi options of a coupon's goods in a category (null: all). */
    @GET("api/c/poi/{poiId}/promotion/{promotionId}/multiopt")
    Observable<ApiResult<MultiOptInfo, ApiResponse>> getMultiOptInfo(@Path("poiId") long poiId,
            @Path("promotionId") long couponId, @Query("categoryId") String categoryId);
}
