/*
 * Declares the HTTP GET endpoints behind the search entry page as Retrofit-style annotated
 * methods. Each method returns an rx Observable that delivers an ApiResponse holding either the
 * data or an ApiError. The store id goes into the path for the store-scoped endpoints and into the
 * query for hot words.
 */
package com.meituan.retail.c.android.category.api;

import com.meituan.retail.c.android.category.search.model.DiscoveryWord;
import com.meituan.retail.c.android.category.search.model.SearchHotWordsData;
import com.meituan.retail.c.android.category.search.model.SearchSuggestsData;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The search entry page's words: a promotion's or a coupon's discovery words, the store's hot
 * words and suggestions for what is typed, each asked with where the user is.
 */
public interface SearchApi {

    /**
     * Shares its path with getDiscoveryWordsByCoupon; only the query name, promotionId here, tells
     * the two apart.
     */
    @GET("api/c/poi/{poiId}/sku/search/discovery")
    Observable<ApiResponse<DiscoveryWord, ApiError>> getDiscoveryWordsByPromotion(@Path("poiId") long poiId,
            @Query("promotionId") long promotionId);

    @GET("api/c/poi/{poiId}/sku/search/discovery")
    Observable<ApiResponse<DiscoveryWord, ApiError>> getDiscoveryWordsByCoupon(@Path("poiId") long poiId,
            @Query("couponId") long couponId);

    /**
     * This endpoint is not under a store path, so poiId is sent as a plain query value beside the
     * city, the coordinates and the user.
     */
    @GET("api/c/search/hotwords")
    Observable<ApiResponse<SearchHotWordsData, ApiError>> getHotWords(@Query("poiId") long poiId,
            @Query("cityId") long cityId, @Query("lng") double lng, @Query("lat") double lat, @Query("userId") long userId);

    @GET("api/c/poi/{poiId}/sku/search/suggest")
    Observable<ApiResponse<SearchSuggestsData, ApiError>> getSuggests(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("cityId") long cityId, @Query("lng") double lng,
            @Query("lat") double lat, @Query("userId") long userId);
}
