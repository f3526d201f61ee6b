/*
 * Declares two recommendation endpoints. One posts a per-store request for a paged goods list with
 * personalisation query values. The other asks for recommendations tied to one sku, leaving out
 * the listed sku ids. Both return rx Observables of ApiResponse with ApiError, and the request
 * runs when a caller subscribes.
 */
package com.meituan.retail.c.android.newhome.network.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabListBody;
import com.meituan.retail.c.android.newhome.model.apimodel.RecommendData;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

public interface IHomeTabListService {
    /**
     * The Java parameter smc is sent under the query name app_trace. limit and offset choose the
     * page, and the HomeTabListBody goes in the POST body alongside all the query values. As in
     * IHomePageService, the two personalisation values are Strings.
     */
    @POST("api/c/poi/{poiId}/sku/guesslike")
    rx.Observable<ApiResponse<HomeTabList, ApiError>> getHomeTabList(@Path("poiId") long poiId,
                                                            @Query("sceneId") long sceneId,
                                                            @Query("type") int type,
                                                            @Query("limit") int limit,
                                                            @Query("offset") int offset,
                                                            @Query("app_trace") String smc,
                                                            @Query("personalRecommendClose") String personalRecommendClose,
                                                            @Query("lastClearHistoryBehaviorTimestamp") String lastClearHistoryBehaviorTimestamp,
                                                            @Body HomeTabListBody body);

    /**
     * 商品详情推荐
     * @return
     */
    @GET("api/c/poi/{poiId}/sku/guesslike/{skuId}/recommend")
    rx.Observable<ApiResponse<RecommendData, ApiError>> getHomeRecommendData(@Path("poiId") long poiId
            , @Path("skuId") long skuId
            , @Query("excludeSkuIds") String excludeSkuIds);
}
