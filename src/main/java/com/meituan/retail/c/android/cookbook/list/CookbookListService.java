package com.meituan.retail.c.android.cookbook.list;

import com.meituan.retail.c.android.cookbook.model.CookbookListResponse;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The cookbook list's request. */
public interface CookbookListService {

    /**
     * One page (limit from offset) of a store's cookbooks: those using a sku when skuId names one
     * (-1: any), or, from a search (source 1), those matching the keyword.
     */
    @GET("api/c/poi/{poiId}/cookbook/list")
    Observable<ApiResponse<CookbookListResponse, ResponseError>> getCookbookList(@Path("poiId") long poiId,
            @Query("skuId") long skuId, @Query("source") int source, @Query("keyword") String keyword,
            @Query("aggs") String aggs, @Query("fid") long fid, @Query("offset") int offset, @Query("limit") int limit);
}
