/*
 * Declares the address endpoints as paths relative to the network setup's base URL. The list comes
 * back as an ApiCall, while add, update and delete return Observables that all answer with
 * DeleteAddressResult.
 */
package com.meituan.retail.c.android.api;

import com.meituan.retail.android.network.call.ApiCall;
import com.meituan.retail.c.android.bean.address.AddressListResponse;
import com.meituan.retail.c.android.bean.address.DeleteAddressResult;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The user's shipping addresses, as the edit-address page saves and deletes them.
 */
public interface AddressService {

    /** The user's addresses; the page reads the phone numbers used in them. */
    @GET("api/c/poi/address/list/v2")
    ApiCall<ApiResponse<AddressListResponse, ApiError>> getAddressList();

    @POST("api/c/poi/address/add")
    Observable<ApiResponse<DeleteAddressResult, ApiError>> addAddress(@Body ShippingAddress address);

    /**
     * The id of the address to change goes in the query string, and the new fields go in the
     * request body.
     */
    @POST("api/c/poi/address/update")
    Observable<ApiResponse<DeleteAddressResult, ApiError>> updateAddress(@Query("addressId") int addressId, @Body ShippingAddress address);

    /**
     * Delete sends only the id, in the query string, with no body.
     */
    @POST("api/c/poi/address/delete")
    Observable<ApiResponse<DeleteAddressResult, ApiError>> deleteAddress(@Query("addressId") int addressId);
}
