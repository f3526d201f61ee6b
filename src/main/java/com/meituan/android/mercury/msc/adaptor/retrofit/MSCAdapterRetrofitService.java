package com.meituan.android.mercury.msc.adaptor.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/** The delivery server's mini-program meta-info API: the check list, or a test address's answer. */
interface MSCAdapterRetrofitService {
    @GET
    Call<ResponseBody> getMSCBundleInfoTest(@Url String url);

    @POST
    Call<ResponseBody> getMSCBundleInfo(@Url String url, @Query("machType") String machType, @Body Map<String, Object> body);
}
