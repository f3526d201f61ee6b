package com.sankuai.facepay.open.retrofit;

import com.sankuai.facepay.open.bean.FacePayStatus;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * Face pay's requests to the pay server. With no pay server the paths are this build's choice.
 */
public interface FacePayOpenService {

    @POST("/api/facepay/status")
    Call<FacePayStatus> getFacePayStatus();

    @POST("/api/facepay/switch")
    @FormUrlEncoded
    Call<FacePayStatus> setFacePayStatus(@Field("on_off") int onOff);
}
