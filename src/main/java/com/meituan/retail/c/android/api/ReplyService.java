package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.bean.TenantInfo;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The store's tenant, whose own license and agreement the About page shows.
 */
public interface ReplyService {

    @GET("api/c/poi/tenant/info")
    Observable<BaseResponse<TenantInfo, ApiError>> getTenantInfo(@Query("poiId") long poiId);
}
