/*
 * Declares three GET endpoints, described by annotations, for the address pickers. The city list
 * comes back as an Rx Observable, while the nearby and keyword searches return a RequestHandle.
 * Each answer is wrapped in ApiResponse with ResponseError as its error type. Method arguments go
 * out as the named query parameters: latitude and longitude as decimal numbers, cityName and
 * keyword as the strings given.
 */
package com.meituan.retail.c.android.newhome.service.api;

import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.newhome.model.shippingaddress.AddressList;
import com.meituan.retail.c.android.newhome.model.shippingaddress.CityList;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The places the address pickers offer: the cities served, and the addresses near a point or matching words. */
public interface AddressService {

    @GET("api/c/poi/address/city/list")
    Observable<ApiResponse<CityList, ResponseError>> getCityList();

    @GET("api/c/poi/address/nearby")
    RequestHandle<ApiResponse<AddressList, ResponseError>> getNearbyAddresses(@Query("latitude") double latitude,
                                                                             @Query("longitude") double longitude);

    @GET("api/c/poi/address/search")
    RequestHandle<ApiResponse<AddressList, ResponseError>> searchAddresses(@Query("cityName") String cityName,
                                                                          @Query("keyword") String keyword);
}
