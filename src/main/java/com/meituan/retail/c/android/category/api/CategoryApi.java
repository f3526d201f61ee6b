package com.meituan.retail.c.android.category.api;

import com.meituan.retail.c.android.category.model.UserCategoryData;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The categories of a store's goods in promotions, for the add-on page's filter.
 */
public interface CategoryApi {

    @GET("api/c/poi/{poiId}/promotion/usercategory")
    Observable<ApiResponse<UserCategoryData, ApiError>> getUserCategories(@Path("poiId") long poiId,
            @Query("promotionIds") long[] promotionIds, @Query("offset") int offset, @Query("limit") int limit);
}
