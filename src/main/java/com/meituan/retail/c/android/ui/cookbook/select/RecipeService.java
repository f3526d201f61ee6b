package com.meituan.retail.c.android.ui.cookbook.select;

import com.meituan.retail.c.android.cookbook.model.CookbookList;
import com.meituan.retail.c.android.cookbook.model.CookbookPage;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The recipe selection page's requests. */
public interface RecipeService {

    /** A store's recipe page: recommended cookbooks, the first limit cookbooks of a tag (-1: all) and the tags. */
    @GET("api/c/poi/{poiId}/cookbook/select")
    Observable<ApiResponse<CookbookPage, ApiError>> getCookbookPage(@Path("poiId") long poiId,
            @Query("tagId") long tagId, @Query("limit") int limit);

    /** One page (limit from offset) of a store's cookbooks of a tag (-1: all). */
    @GET("api/c/poi/{poiId}/cookbook/tag")
    Observable<ApiResponse<CookbookList, ApiError>> getTagCookbooks(@Path("poiId") long poiId,
            @Query("tagId") long tagId, @Query("offset") int offset, @Query("limit") int limit);
}
