package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.model.abtest.AbTestResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The retail backend's A/B strategies for one device, keyed by its uuid.
 */
public interface IABTestService {
    @GET("api/c/abtest/strategy")
    Observable<AbTestResponse> getABTestStrategy(@Query("uuid") String uuid);
}
