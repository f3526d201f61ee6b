package com.meituan.retail.c.android.category.api;

import com.meituan.retail.c.android.category.model.GoodsMajorCategory;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The category pages' goods search: one page of a store's goods matching a keyword, optionally
 * limited to categories and to the goods of promotions or of one coupon.
 */
public interface CategoryService {

    @GET("api/c/poi/{poiId}/sku/search/v2")
    Observable<ApiResponse<GoodsMajorCategory, ApiError>> searchGoods(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
            @Query("categoryIds") long[] categoryIds, @Query("sortType") int sortType,
            @Query("keywordsFromParam") String keywordsFromParam, @Query("allowCategory") boolean allowCategory,
            @Query("requestId") String requestId);

    @GET("api/c/poi/{poiId}/sku/search/v2")
    Observable<ApiResponse<GoodsMajorCategory, ApiError>> searchGoods(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
            @Query("categoryIds") long[] categoryIds, @Query("sortType") int sortType,
            @Query("keywordsFromParam") String keywordsFromParam, @Query("allowCategory") boolean allowCategory,
            @Query("requestId") String requestId, @Query("promotionIds") long[] promotionIds);

    @GET("api/c/poi/{poiId}/sku/search/v2")
    Observable<ApiResponse<GoodsMajorCategory, ApiError>> searchGoods(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
            @Query("categoryIds") long[] categoryIds, @Query("sortType") int sortType,
            @Query("keywordsFromParam") String keywordsFromParam, @Query("allowCategory") boolean allowCategory,
            @Query("requestId") String requestId, @Query("couponId") long couponId);
}
