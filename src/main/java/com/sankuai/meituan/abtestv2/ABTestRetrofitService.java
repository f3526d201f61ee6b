package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/** The A/B test server's strategy API, built on RetrofitFactory's Retrofit. */
public interface ABTestRetrofitService {
    /** The strategies of the given groups (full refresh). */
    @FormUrlEncoded
    @POST("strategies")
    Call<ABTestResponseBody> getGroupStrategies(@Field("groups") String groups, @Field("params") String params);

    /** The strategies a push announced (incremental update). */
    @FormUrlEncoded
    @POST("strategies/update")
    Call<ABTestResponseBody> getCityStrategies(@Field("data") String pushData);

    static ABTestRetrofitService getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final ABTestRetrofitService INSTANCE = RetrofitFactory.createRetrofit().create(ABTestRetrofitService.class);

        private Holder() {
        }
    }
}
