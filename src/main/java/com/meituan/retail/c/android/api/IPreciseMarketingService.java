/*
 * Declares one parameterless GET call for the precise-marketing rule list, returning
 * PrecisePushConfig inside BaseResponse as an Observable.
 */
package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.precisemarketing.PrecisePushConfig;
import com.sankuai.meituan.retrofit2.http.GET;

import rx.Observable;

public interface IPreciseMarketingService {
    /**
     * 精准营销
     */
    @GET("api/c/activity/precise/rulelist")
    Observable<BaseResponse<PrecisePushConfig, ResponseError>> getPreciseMarketingRuleList();
}
