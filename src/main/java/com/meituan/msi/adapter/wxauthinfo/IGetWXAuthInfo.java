package com.meituan.msi.adapter.wxauthinfo;

import android.content.Intent;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.bean.MsiContext;

/**
 * The WeChat authorization adapter, which the host implements: getWXAuthInfo only authorizes,
 * bindWXAccount authorizes and then binds the account; the authorization page's result comes back
 * to onActivityResult.
 */
public abstract class IGetWXAuthInfo implements IMsiGetWXAuthInfo, ActivityResultHandler {
    /** Another authorization is under way. */
    public static final int ERROR_IN_PROGRESS = 10003;

    public abstract void authorize(ApiContext context, ApiCallback<WXAuthInfoResult> callback);

    public abstract void startWeixinAuth(ApiContext context, ApiCallback<WXAuthInfoResult> callback);

    public abstract void onActivityResult(int resultCode, Intent result, ApiResultCallback callback);

    @Override
    @MsiApiDefaultImpl
    public final void msiGetWXAuthInfo(MsiContext context) {
        startWeixinAuth(new ApiContext(context), new ResultCallback(context));
    }

    @Override
    @MsiApiDefaultImpl
    public final void msiBindWXAccount(MsiContext context) {
        authorize(new ApiContext(context), new ResultCallback(context));
    }

    @Override
    public final void onActivityResult(int resultCode, Intent data, MsiContext context) {
        onActivityResult(resultCode, data, (ApiResultCallback) context);
    }

    /** Answers the request with the authorization result or the failure. */
    static final class ResultCallback implements ApiCallback<WXAuthInfoResult> {
        final MsiContext context;

        ResultCallback(MsiContext context) {
            this.context = context;
        }

        @Override
        public void onSuccess(WXAuthInfoResult data) {
            context.onSuccess(data);
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            context.onError(errorCode, errorMsg);
        }
    }
}
