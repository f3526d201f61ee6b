package com.sankuai.android.share.keymodule.redirectURL.redirect;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The share server's redirect lookup: the link behind a share's short URL for a channel.
 */
public interface ShareRedirectRetrofitService {
    @GET("/api/share/redirect")
    Call<ShareRedirectBean> getShareRedirectUrl(@QueryMap Map<String, Object> query);
}
