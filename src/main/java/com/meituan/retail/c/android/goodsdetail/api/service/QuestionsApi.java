package com.meituan.retail.c.android.goodsdetail.api.service;

import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsItemType;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ErrorInfo;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The questions asked about a store's sku. */
public interface QuestionsApi {

    /** One page (limit from offset) of the sku's questions of a type, with the module's title and the total. */
    @GET("api/c/poi/{poiId}/sku/{skuId}/questions")
    Observable<ApiResponse<GoodsItemType, ErrorInfo>> getQuestions(@Path("poiId") long poiId, @Path("skuId") long skuId,
            @Query("limit") int limit, @Query("offset") int offset, @Query("type") long type);
}
