/*
 * Declares the category search's HTTP endpoints with retrofit2 annotations, each returning an
 * Observable of the shared ApiResponse wrapper. Goods search and its category lookup each come as
 * three overloads on one path: a base form, one that adds promotionIds and one that adds couponId.
 * The caller chooses the limit by choosing the overload. Paging is by offset and limit throughout,
 * and the store goes into the path everywhere except hot words, where poiId is a query.
 */
package com.meituan.retail.c.android.category.api;

import com.meituan.retail.c.android.category.model.DiscoveryWord;
import com.meituan.retail.c.android.category.model.GoodsMajorCategory;
import com.meituan.retail.c.android.category.model.SearchGuessYouFindData;
import com.meituan.retail.c.android.category.model.SearchHotWordsData;
import com.meituan.retail.c.android.category.model.SearchSuggestsData;
import com.meituan.retail.c.android.category.model.UserCategoryData;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The category pages' goods search: one page of a store's goods matching a keyword, optionally
 * limited to categories and to the goods of promotions or of one coupon; and the search entry
 * page's words: hot words, suggestions for what is typed, guess-you-find goods, discovery words;
 * and the categories of the goods a search finds, with the same limits.
 */
public interface CategoryService {

    /**
     * Base search for one page of a store's goods, with no promotion or coupon limit; the other
     * queries, requestId among them, are passed on as given.
     */
    @GET("api/c/poi/{poiId}/sku/search/v2")
    Observable<ApiResponse<GoodsMajorCategory, ApiError>> searchGoods(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
            @Query("categoryIds") long[] categoryIds, @Query("sortType") int sortType,
            @Query("keywordsFromParam") String keywordsFromParam, @Query("allowCategory") boolean allowCategory,
            @Query("requestId") String requestId);

    /**
     * The base search plus promotionIds, to limit it to goods of promotions.
     */
    @GET("api/c/poi/{poiId}/sku/search/v2")
    Observable<ApiResponse<GoodsMajorCategory, ApiError>> searchGoods(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
            @Query("categoryIds") long[] categoryIds, @Query("sortType") int sortType,
            @Query("keywordsFromParam") String keywordsFromParam, @Query("allowCategory") boolean allowCategory,
            @Query("requestId") String requestId, @Query("promotionIds") long[] promotionIds);

    /**
     * The base search plus couponId; couponId is a primitive long, so every call of this overload
     * sends a value.
     */
    @GET("api/c/poi/{poiId}/sku/search/v2")
    Observable<ApiResponse<GoodsMajorCategory, ApiError>> searchGoods(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
            @Query("categoryIds") long[] categoryIds, @Query("sortType") int sortType,
            @Query("keywordsFromParam") String keywordsFromParam, @Query("allowCategory") boolean allowCategory,
            @Query("requestId") String requestId, @Query("couponId") long couponId);

    /**
     * Here the store is a query rather than part of the path; wordsType is passed as given.
     */
    @GET("api/c/search/hotwords")
    Observable<ApiResponse<SearchHotWordsData, ApiError>> getSearchHotWords(@Query("poiId") long poiId,
            @Query("wordsType") int wordsType);

    /**
     * Suggestions for the keyword typed so far, in one store.
     */
    @GET("api/c/poi/{poiId}/sku/search/suggest")
    Observable<ApiResponse<SearchSuggestsData, ApiError>> getSearchSuggests(@Path("poiId") long poiId,
            @Query("keyword") String keyword);

    /**
     * Takes only the store: no keyword and no paging.
     */
    @GET("api/c/poi/{poiId}/sku/search/guess")
    Observable<ApiResponse<SearchGuessYouFindData, ApiError>> getSearchGuessYouFind(@Path("poiId") long poiId);

    /**
     * Both ids are primitive longs, so every call sends both.
     */
    @GET("api/c/poi/{poiId}/sku/search/discovery")
    Observable<ApiResponse<DiscoveryWord, ApiError>> getSearchDiscoveryWords(@Path("poiId") long poiId,
            @Query("promotionId") long promotionId, @Query("couponId") long couponId);

    /**
     * Categories of what a search finds; unlike searchGoods it takes no keywordsFromParam,
     * allowCategory or requestId.
     */
    @GET("api/c/poi/{poiId}/sku/search/usercategory")
    Observable<ApiResponse<UserCategoryData, ApiError>> searchUserCategories(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
            @Query("categoryIds") long[] categoryIds, @Query("sortType") int sortType);

    /**
     * Adds promotionIds, as the matching searchGoods overload does.
     */
    @GET("api/c/poi/{poiId}/sku/search/usercategory")
    Observable<ApiResponse<UserCategoryData, ApiError>> searchUserCategories(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
            @Query("categoryIds") long[] categoryIds, @Query("sortType") int sortType,
            @Query("promotionIds") long[] promotionIds);

    /**
     * Adds couponId, which is always sent because it is a primitive long.
     */
    @GET("api/c/poi/{poiId}/sku/search/usercategory")
    Observable<ApiResponse<UserCategoryData, ApiError>> searchUserCategories(@Path("poiId") long poiId,
            @Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
            @Query("categoryIds") long[] categoryIds, @Query("sortType") int sortType, @Query("couponId") long couponId);
}
