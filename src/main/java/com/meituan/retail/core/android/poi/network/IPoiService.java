/*
 * Declares the HTTP endpoints for address lists, store details, location-based store lookup and
 * reverse geocoding. Each method returns an rx Observable of a BaseResponse that pairs a payload
 * type with ResponseError. The two getLBSPoiLocation overloads share one path, and one of them
 * sends only the strategy value.
 */
package com.meituan.retail.core.android.poi.network;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.poi.model.AddressRespV2;
import com.meituan.retail.c.android.poi.model.LocationSnapshot;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IPoiService {

    /**
     * 获取用户地址列表
     */
    @GET("api/c/poi/address/list/v2")
    Observable<BaseResponse<AddressRespV2, ResponseError>> getAddressListInfoByPoiIds(
            @Query("poiIds") String poiId,
            @Query("strategy") int request,
            @Query("extAddressId") long extenalAddressId);

    /**
     * 获取POI的详细信息
     */
    @GET("api/c/poi/{poiIds}/info/v4")
    Observable<BaseResponse<Object, ResponseError>> getPoiInfoByPoiIds(@Path("poiIds") String poiIds);

    /**
     * @param latitude       纬度
     * @param longitude      经度
     */
    @GET("api/c/poi/location/lbs/v2")
    Observable<BaseResponse<JsonElement, ResponseError>> getLBSPoiLocation(@Query("latitude") double latitude,
                                                                           @Query("longitude") double longitude,
                                                                           @Query("strategy") int request,
                                                                           @Query("needFilterSelfPoi") boolean needFilterPoi,
                                                                           @Nullable @Query("mtCityId") Long cityId,
                                                                           @Nullable @Query("mtAddressType") Integer type,
                                                                           @Nullable @Query("mtAddressId") Long id,
                                                                           @Nullable @Query("mtAddress") String originPoiStr);

    @GET("api/c/poi/location/lbs/v2")
    Observable<BaseResponse<JsonElement, ResponseError>> getLBSPoiLocation(@Query("strategy") int request);

    /**
     * Turns a coordinate pair into a LocationSnapshot on a separate path, with no strategy value.
     */
    @GET("api/c/location/geo")
    Observable<BaseResponse<LocationSnapshot, ResponseError>> getLocationDetail(@Query("latitude") double latitude,
                                                                                @Query("longitude") double longitude);

}
