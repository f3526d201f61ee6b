/*
 * Runs a WeChat OAuth authorization through the passport OauthLoginHelper activity and, when it
 * was started via authorize, binds the returned code to the logged-in account. Two flags shared
 * across calls drive the flow: inProgress rejects a second request while one is open, and
 * authStarted marks the bind flow. authorize claims inProgress, sets authStarted and calls
 * startWeixinAuth, which claims inProgress itself only when called directly. onActivityResult then
 * either runs BindService or returns just the code, and clears both flags.
 */
package com.meituan.msi.wxauthinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;

import com.meituan.msi.adapter.wxauthinfo.IGetWXAuthInfo;
import com.meituan.msi.adapter.wxauthinfo.WXAuthInfoResult;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiErrors;
import com.meituan.msi.api.MsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ApiResultCallback;
import com.meituan.msi.user.UserManager;
import com.meituan.passport.clickaction.ClickActionFactory;
import com.meituan.passport.clickaction.ClickActionParam;
import com.meituan.passport.converter.ApiExceptionCallback;
import com.meituan.passport.converter.BindStatusCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.oauthlogin.OauthLoginHelper;
import com.meituan.passport.oauthlogin.model.OauthParam;
import com.meituan.passport.oauthlogin.service.OauthLoginService;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.ClickActionRequest;
import com.meituan.passport.service.BindService;
import com.sankuai.meituan.oauth.OauthResult;

public class GetWXAuthInfo extends IGetWXAuthInfo implements MsiApi {
    /**
     * Set by tryBeginAuth and cleared by onActivityResult; while it is true, new requests fail
     * with ERROR_IN_PROGRESS. It is instance state, so the guard covers only calls on the same
     * object.
     */
    @VisibleForTesting
    boolean inProgress = false;

    /**
     * Checks and sets inProgress. It returns false after reporting the error itself, so callers
     * only need to return.
     */
    private boolean tryBeginAuth(ApiContext context, ApiCallback<WXAuthInfoResult> callback) {
        if (inProgress) {
            context.onError(500, "", ApiErrors.userError(IGetWXAuthInfo.ERROR_IN_PROGRESS));
            return false;
        }
        inProgress = true;
        return true;
    }

    /**
     * True only during the round trip of an authorize call. It tells startWeixinAuth not to claim
     * inProgress again and tells onActivityResult to bind rather than just return the code.
     */
    private boolean authStarted = false;

    @Override
    public void authorize(ApiContext context, ApiCallback<WXAuthInfoResult> callback) {
        if (!tryBeginAuth(context, callback)) {
            return;
        }
        // Set before startWeixinAuth so its own tryBeginAuth is skipped; otherwise the inProgress
        // just claimed would make it fail as already in progress.
        authStarted = true;
        startWeixinAuth(context, callback);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(int resultCode, Intent result, ApiResultCallback callback) {

        if (Activity.RESULT_OK == resultCode) {
            // The result extra must be an OauthResult; a missing intent or any other type is
            // reported as internal error 20003.
            if (result != null && result.getSerializableExtra("oauth_result") instanceof OauthResult) {
                OauthResult weixinOauthResult = (OauthResult) result.getSerializableExtra("oauth_result");
                if (authStarted) {
                    //授权之后有绑定操作，需要判断是用户是否登录
                    UserManager userManager = UserManager.getInstance();
                    // Binding needs a logged-in account, so a logged-out user fails with 10002.
                    // The early returns here reset both flags themselves because they skip the
                    // resets at the end of the method.
                    if (userManager == null || !userManager.isLogin()) {
                        callback.onError(500, "", ApiErrors.internalError(10002));
                        authStarted = false;
                        inProgress = false;
                        return;
                    }
                    OauthParam oauthParam = new OauthParam(weixinOauthResult.getType(), weixinOauthResult.getCode());
                    BindService bindService = new OauthLoginService();
                    if (callback.getActivity() == null) {
                        callback.onError(500, "", ApiErrors.userError(58999));
                        authStarted = false;
                        inProgress = false;
                        return;
                    }
                    // The cast requires the hosting activity to be a FragmentActivity; the check
                    // above only covers a missing activity.
                    bindService.setActivity((FragmentActivity) callback.getActivity());
                    bindService.setErrorCallback(new ApiExceptionCallback() {
                        @Override
                        public boolean handleException(ApiException e, boolean isRestrictedOperation) {
                            callback.onError(500, e.getMessage(), ApiErrors.internalError(20005));
                            return false;
                        }
                    });
                    bindService.setSuccessCallback(new BindStatusCallback<BindStatus>() {
                        @Override
                        public void onSuccess(BindStatus result) {
                            // A null BindStatus is reported as failure 20002. Otherwise the result
                            // combines the OAuth code with the bound account's nickName.
                            if (result == null) {
                                callback.onError(500, "", ApiErrors.internalError(20002));
                            } else {
                                //授权成功
                                WXAuthInfoResult vo = new WXAuthInfoResult();
                                vo.code = weixinOauthResult.getCode();
                                vo.nickName = result.nickName;
                                callback.onSuccess(vo);
                            }

                        }
                    });
                    bindService.setParams(new ClickActionRequest<>(ClickActionFactory.create(new ClickActionParam<OauthParam>() {
                        @Override
                        public OauthParam getParam() {
                            return oauthParam;
                        }
                    })));
                    // start begins the bind, and its success or error callback answers the API.
                    // The flags, however, are cleared below as soon as this method returns.
                    bindService.start();
                } else {
                    //授权成功
                    WXAuthInfoResult vo = new WXAuthInfoResult();
                    // A direct startWeixinAuth call skips binding and returns only the OAuth code,
                    // with no nickName.
                    vo.code = weixinOauthResult.getCode();
                    callback.onSuccess(vo);
                }
            } else {
                callback.onError(500, "", ApiErrors.internalError(20003));
            }
        } else {
            // Any result other than RESULT_OK, including a cancel, is reported as internal error
            // 20004 with OauthLoginHelper's message for the result intent.
            String errorMsg = OauthLoginHelper.getInstance().getErrorMessage(result);
            callback.onError(500, errorMsg, ApiErrors.internalError(20004));
        }

        // Reached on every path except the early returns above, so the next request can start.
        authStarted = false;
        inProgress = false;
    }

    @Override
    public void startWeixinAuth(ApiContext context, ApiCallback<WXAuthInfoResult> callback) {
        // When authorize has already claimed inProgress and set authStarted, this claim is
        // skipped; a direct call claims inProgress here.
        if (!authStarted) { // 允许外部主动调用
            if (!tryBeginAuth(context, callback)) {
                return;
            }
        }
        // The answer to this request code 97 comes back through onActivityResult.
        context.startActivityForResult(OauthLoginHelper.getInstance().getOauthIntent("weixin"), 97);
    }
}
