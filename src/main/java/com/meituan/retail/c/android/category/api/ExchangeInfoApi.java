package com.meituan.retail.c.android.category.api;

import com.google.gson.JsonElement;
import com.meituan.retail.c.android.category.model.PromotionExchangeInfo;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

import rx.Observable;

/** An exchange promotion's goods at a store, and putting the chosen ones into the cart. */
public interface ExchangeInfoApi {

    @GET("api/c/promotion/exchange/info")
    Observable<ApiResponse<PromotionExchangeInfo, ApiError>> fetchExchangeInfo(@Query("promotionId") long promotionId,
            @Query("poiId") long poiId);

    /** Body: promotionId, and skus (skuId, quantity when it has one); the answer's dataChanged tells whether the cart changed. */
    @POST("api/c/malluser/cart/v2/exchange")
    Observable<ApiResponse<JsonElement, ApiError>> exchangeGoods(@Body Map<String, Object> body);
}
