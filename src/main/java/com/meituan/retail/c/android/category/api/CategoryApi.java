package com.meituan.retail.c.android.category.api;

import com.meituan.retail.android.network.call.ApiCall;
import com.meituan.retail.c.android.category.model.PoiCategory;
import com.meituan.retail.c.android.category.model.UserCategoryData;
import com.meituan.retail.c.android.category.model.UserCategoryResult;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.DataResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The categories of a store's goods in promotions or for a coupon, for the add-on pages' filters.
 */
public interface CategoryApi {

    @GET("api/c/poi/{poiId}/promotion/usercategory")
    Observable<ApiResponse<UserCategoryData, ApiError>> getUserCategories(@Path("poiId") long poiId,
            @Query("promotionIds") long[] promotionIds, @Query("offset") int offset, @Query("limit") int limit);

    /** The categories of the goods in a store that a coupon can be used on. */
    @GET("api/c/poi/{poiId}/coupon/usercategory")
    Observable<ApiResponse<UserCategoryResult, ApiError>> getUserCategories(@Path("poiId") long poiId,
            @Query("couponId") long couponId, @Query("offset") int offset, @Query("limit") int limit);

    /** The category page's tree: top categories with their subcategories (the page sends no store). */
    @GET("api/c/poi/category")
    ApiCall<DataResponse<PoiCategory, ApiError>> create();
}
