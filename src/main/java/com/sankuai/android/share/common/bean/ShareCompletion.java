/*
 * Pairs a Retrofit response or error with the share it belongs to: the context, share type,
 * listener and bean.
 */
package com.sankuai.android.share.common.bean;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.meituan.retrofit2.Response;

/**
 * wrap for response
 * @param <T> body type of the response
 */
public final class ShareCompletion<T> extends BaseResponse {
    public Context context;
    public IShareBase.ShareType shareType;
    public OnShareListener listener;
    public ShareBaseBean shareBean;

    /**
     * Only response and error are set here. context, shareType, listener and shareBean are public
     * and start as null until the caller assigns them.
     */
    public ShareCompletion(Response<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }
}
