package com.meituan.retail.c.android.goodsdetail.api.service;

import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentPage;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ErrorInfo;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The comments on a store's sku, all of them or those of one tag. */
public interface CommentApi {

    /** One page (limit from offset) of the sku's comments, newest first, with the total. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/comments")
    Observable<ApiResponse<CommentPage, ErrorInfo>> getComments(@Path("poiId") long poiId, @Path("skuId") long skuId,
            @Query("offset") int offset, @Query("limit") int limit);

    /** One page of the sku's comments of a tag (-1: all), with the tags and the total. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/comments")
    Observable<ApiResponse<CommentNewData, ErrorInfo>> getTagComments(@Path("poiId") long poiId, @Path("skuId") long skuId,
            @Query("tagId") int tagId, @Query("offset") int offset, @Query("limit") int limit);
}
