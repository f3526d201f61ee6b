package com.meituan.android.paykeqing.request;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/** The config pull's one call: a JSON POST to a full URL, with query parameters and headers. */
public interface KQRequestService {
    @POST
    Call<ResponseBody> postJson(@Url String url, @QueryMap Map<String, String> params,
            @HeaderMap Map<String, String> headers, @Body Object body);
}
