package com.meituan.retail.c.android.newhome.network.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * 用户中心api
 */
public interface IUserService {

    /**
     * 拉取未读消息数
     * @param poiId poi信息
     * @return response
     */
    @GET("api/c/malluser/message/unreadCount")
    rx.Observable<ApiResponse<Object, ApiError>> getNewsCount(@Query("poiId") final long poiId);

}
