package com.meituan.retail.c.android.category.api;

import com.meituan.retail.c.android.category.model.LabelGoodsResult;
import com.meituan.retail.c.android.category.model.SimilarGoodsResult;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * Goods requests of the category and goods-detail pages.
 */
public interface GoodsApi {

    /** At most limit goods of the store like the sku, for a sku that can't be bought. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/similar")
    Observable<ApiResponse<SimilarGoodsResult, ApiError>> getSimilarGoods(@Path("poiId") long poiId,
            @Path("skuId") long skuId, @Query("limit") int limit);

    /** The same, with the store and sku as the page's uri gives them. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/similar")
    Observable<ApiResponse<SimilarGoodsResult, ApiError>> getSimilarGoods(@Path("poiId") String poiId,
            @Path("skuId") String skuId, @Query("limit") int limit);

    /** A store's sku as its detail pages show it: prices, the red tip bar and the price tags. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/detail/v5")
    Observable<ApiResponse<GoodsDetail, ApiError>> getGoodsDetail(@Path("poiId") long poiId, @Path("skuId") long skuId);

    /** One page (offset, limit) of a store's goods under a label, with the label's banner. */
    @GET("api/c/poi/{poiId}/label/{labelId}/goods")
    Observable<ApiResponse<LabelGoodsResult, ApiError>> getLabelGoods(@Path("poiId") long poiId,
            @Path("labelId") long labelId, @Query("offset") int offset, @Query("limit") int limit);
}
