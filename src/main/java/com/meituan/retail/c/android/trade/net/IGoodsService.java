package com.meituan.retail.c.android.trade.net;

import com.meituan.retail.c.android.model.cart.CartOperationRequest;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.google.gson.JsonElement;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartRequest;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartItemsRequest;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartItemsResponse;
import com.meituan.retail.core.android.trade.model.shoppingcart.CartCountResponse;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

/**
 * Every call returns ApiResponse holding the payload type or ApiError; getShoppingCartData and
 * operateCart send a body. Paths lack a leading slash, so Retrofit resolves them under the base URL's path.
 */
public interface IGoodsService {

    // 购物车简单接口
    @POST("api/c/malluser/cart/v2/simple")
    Observable<ApiResponse<CartCountResponse, ApiError>> getCartCount();

    // 购物车商品接口
    @POST("api/c/malluser/cart/v2/items")
    Observable<ApiResponse<CartItemsResponse, ApiError>> getShoppingCartData(@Body CartItemsRequest cartItemsRequest);

    @POST("api/c/malluser/cart/v2/skuqty")
    Observable<ApiResponse<JsonElement, ApiError>> getShoppingCartSkuQuantities();

    // A cart operation: the request's list type, operation and sku; answers allSuccess and the new count
    @POST("api/c/malluser/cart/v2/op")
    Observable<ApiResponse<JsonElement, ApiError>> operateCart(@Body ShoppingCartRequest request);

    // An operation on several lines of the cart: its type, source and the goods with their counts
    @POST("api/c/malluser/cart/v2/op")
    Observable<ApiResponse<JsonElement, ApiError>> operateCartItems(@Body CartOperationRequest request);
}
