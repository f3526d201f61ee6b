package com.meituan.retail.c.android.network.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.home.HomeInfo;
import com.meituan.retail.c.android.model.home.StyleSkuList;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The older redirect screen's home info lookup for the user and store, and the store's discount goods. */
public interface GoodsService {

    /** The same new-user banner lookup as NewUserService.queryNewUserBanner, answered as HomeInfo. */
    @GET("api/c/activity/newuser/banner")
    Observable<BaseResponse<HomeInfo, ApiError>> getHomeInfo(@Query("userId") String userId, @Query("poiId") long poiId);

    /** The store's goods sold below their original price, for a scene of the app (the list's sceneId). */
    @GET("api/c/poi/{poiId}/discount/goods")
    Observable<BaseResponse<StyleSkuList, ApiError>> getDiscountGoods(@Path("poiId") long poiId, @Query("sceneId") int sceneId);
}
