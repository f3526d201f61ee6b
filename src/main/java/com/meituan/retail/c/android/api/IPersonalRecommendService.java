/*
 * Declares one POST call that sends a PrivacyTipsSetting as the request body and returns the
 * personal-recommendation privacy setting, wrapped in BaseResponse, as an RxJava Observable.
 */
package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.launchtask.main.io.privacy.model.PrivacySettingResponse;
import com.meituan.retail.c.android.launchtask.main.io.privacy.model.PrivacyTipsSetting;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

/**
 * The response pairs PrivacySettingResponse data with a ResponseError.
 */
public interface IPersonalRecommendService {
    /**
     * 获取个性化推荐设置状态
     */
    @POST("api/c/malluser/settings/privacy/info")
    Observable<BaseResponse<PrivacySettingResponse, ResponseError>> getPersonalRecommendInfo(
            @Body PrivacyTipsSetting body
    );

}
