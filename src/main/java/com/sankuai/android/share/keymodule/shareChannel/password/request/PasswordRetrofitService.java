package com.sankuai.android.share.keymodule.shareChannel.password.request;

import com.sankuai.android.share.keymodule.shareChannel.password.bean.IndexCarpetData;
import com.sankuai.android.share.keymodule.shareChannel.password.bean.PasswordBean;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

/**
 * The share server's password endpoints: the dialog's carpet card, a new share password, and the
 * lookup of a password shared from another app.
 */
public interface PasswordRetrofitService {
    @GET("/api/password/carpet")
    Call<IndexCarpetData> getIndexCarpetData(@Query("uuid") String uuid, @Query("packageName") String packageName);

    @POST("/api/password/create")
    Call<PasswordBean> getPassword(@Body Map<String, Object> params);

    @POST("/api/password/external")
    Call<Object> getExternalPassData(@Body Map<String, Object> params);
}
