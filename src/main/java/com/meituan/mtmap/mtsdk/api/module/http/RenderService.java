package com.meituan.mtmap.mtsdk.api.module.http;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/** The renderer's resource requests: a GET of a path on the current host, with its query and headers. */
public interface RenderService {
    @GET
    Call<ResponseBody> get(@Url String path, @QueryMap Map<String, Object> queryMap,
            @HeaderMap Map<String, Object> headers);
}
