package com.sankuai.android.share.keymodule.shortURL.request;

import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/**
 * The short-link host (getShareShortUrl) and the scan host (pid and mark-param lookups).
 */
public interface ShareShortUrlRetrofitService {
    @POST("/api/shorturl/generate")
    Call<ShareShortUrlBean> getShareShortUrl(@Body Map<String, Object> params);

    @POST("/api/scan/pid")
    Call<DynamicBean> getPidData(@Body Map<String, Object> params);

    @POST("/api/scan/markparam")
    Call<DynamicBean> getMarkParamData(@Body Map<String, Object> params);
}
