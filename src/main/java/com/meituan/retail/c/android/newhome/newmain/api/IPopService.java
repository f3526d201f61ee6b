/*
 * Retrofit endpoints feeding the home page's pops, each emitting one wrapped ApiResponse through
 * an Rx Observable. The new-guest coupon tip and the marketing bubble are requested per store by
 * poiId, while the last order's delivery status call takes no parameters.
 */
package com.meituan.retail.c.android.newhome.newmain.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.newhome.newmain.model.pop.MarketingPopData;
import com.meituan.retail.c.android.newhome.newmain.model.pop.RealTimeOrderStatusData;
import com.meituan.retail.c.android.newhome.newmain.model.user.NewGuestPopupData;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IPopService {

    @GET("api/c/homepage/coupon/v3/tip")
    Observable<ApiResponse<NewGuestPopupData, ApiError>> getNewGuestPopup(@Query("poiId") long poiId);

    @GET("api/c/mallorder/lastOrderDeliveryInfo")
    Observable<ApiResponse<RealTimeOrderStatusData, ApiError>> getRealTimeOrderStatus();

    /**
     * The marketing bubble of the store given as poiId, shown as the home's floating icon.
     */
    @GET("api/c/homepage/marketing/bubble")
    Observable<ApiResponse<MarketingPopData, ApiError>> getMarketingPop(@Query("poiId") long poiId);
}
