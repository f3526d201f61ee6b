/*
 * Declares one POST call that uploads a ReportBody as the request body for device activation.
 */
package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

/**
 * The data type is Void, so a reply carries only a possible ResponseError.
 */
public interface IReportService {
    /**
     * 激活信息上传
     */
    @POST("api/c/device/activation")
    Observable<BaseResponse<Void, ResponseError>> reportAppInfo(
            @Body ReportBody reportBody
    );
}
