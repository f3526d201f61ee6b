package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * The A/B test server's strategy query, on RetrofitFactory's base URL. A null argument sends no
 * parameter; full asks for every strategy instead of a city's update.
 */
public interface ABTestService {
    @GET("getAllStrategys")
    Call<ABTestResponseBody> getStrategiesFromArena(@Query("platform") String platform, @Query("app") String app,
            @Query("ci") String cityId, @Query("uuid") String identification, @Query("tag") String tag,
            @Query("full") boolean full);
}
