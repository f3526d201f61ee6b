package com.meituan.retail.c.android.poi.api;

import com.meituan.retail.android.network.call.PoiCall;
import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.poi.model.PoiInfoList;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * The stores serving a location, for the store list page. The same endpoint as the store
 * module's location lookup; the answer's store views read as a PoiInfoList.
 */
public interface PoiService {

    /** Without a location: the server answers from what it knows of the user. */
    @GET("api/c/poi/location/lbs/v2")
    RequestHandle<BaseResponse<PoiInfoList, ResponseError>> getPoiList(@Query("strategy") int strategy);

    @GET("api/c/poi/location/lbs/v2")
    RequestHandle<BaseResponse<PoiInfoList, ResponseError>> getPoiList(@Query("mtCityId") long cityId,
                                                                       @Query("strategy") int strategy,
                                                                       @Query("latitude") double latitude,
                                                                       @Query("longitude") double longitude);

    /** As above, for the map address picker: needFdc asks for the stores of the fresh-food centres too. */
    @GET("api/c/poi/location/lbs/v2")
    RequestHandle<ApiResponse<PoiInfoList, ResponseError>> getPoiList(@Query("mtCityId") long cityId,
                                                                      @Query("strategy") int strategy,
                                                                      @Query("needFdc") boolean needFdc);

    @GET("api/c/poi/location/lbs/v2")
    RequestHandle<ApiResponse<PoiInfoList, ResponseError>> getPoiList(@Query("mtCityId") long cityId,
                                                                      @Query("strategy") int strategy,
                                                                      @Query("latitude") double latitude,
                                                                      @Query("longitude") double longitude,
                                                                      @Query("needFdc") boolean needFdc);

    /** As above, for the older store map; its stores read as the beans' PoiInfoList. */
    @GET("api/c/poi/location/lbs/v2")
    PoiCall<ApiResponse<com.meituan.retail.c.android.poi.beans.PoiInfoList, ResponseError>> fetchPois(@Query("mtCityId") long cityId,
                                                                                                        @Query("strategy") int strategy,
                                                                                                        @Query("needFdc") boolean needFdc);
}
