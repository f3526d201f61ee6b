package com.meituan.android.common.aidata.net;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/** The persona query gateway: one POST of a JSON body with signed headers. */
public interface PersonaApiRetrofitService {
    @POST
    Call<ResponseBody> postData(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);
}
