package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.bean.TenantInfo;
import com.meituan.retail.c.android.bean.news.ReplyData;
import com.meituan.retail.c.android.mine.model.news.NewsData;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The store's tenant, whose own license and agreement the About page shows, the groups of the
 * user's messages that the news page lists, and the replies that the reply page lists and marks read.
 */
public interface ReplyService {

    @GET("api/c/poi/tenant/info")
    Observable<BaseResponse<TenantInfo, ApiError>> getTenantInfo(@Query("poiId") long poiId);

    /** The groups of the user's messages, each with its newest message and its unread count. */
    @GET("api/c/message/group/list")
    Observable<ApiResponse<NewsData, ApiError>> getNewsGroups(@Query("poiId") long poiId);

    /** A page of the replies of one type (pageSize of them from offset), with their title and total. */
    @GET("api/c/message/reply/list")
    Observable<ApiResponse<ReplyData, ApiError>> getReplies(@Query("poiId") long poiId, @Query("type") int type,
            @Query("offset") int offset, @Query("pageSize") int pageSize);

    /** Marks one reply read. */
    @POST("api/c/message/reply/read")
    Observable<ApiResponse<Object, ApiError>> updateReply(@Query("msgId") int msgId);
}
