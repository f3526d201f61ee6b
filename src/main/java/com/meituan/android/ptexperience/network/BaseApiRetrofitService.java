package com.meituan.android.ptexperience.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The survey server's API: submits one page of answers, the user's token in the query.
 */
public interface BaseApiRetrofitService {
    @POST("cem/survey/submit")
    Call<ResponseBody> submitFeedBack(@QueryMap Map<String, Object> params, @Body Map<String, Object> body);
}
