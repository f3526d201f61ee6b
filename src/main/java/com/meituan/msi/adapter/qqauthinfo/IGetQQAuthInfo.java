/*
 * Serves the MSI QQ calls: getting auth info and binding both open the tencent OAuth screen, and
 * onActivityResult either returns the access token or hands it to a bind task whose callbacks
 * report the outcome. inProgress allows one operation at a time and bindRequested marks that
 * operation as a bind; each result path clears both flags through resetState.
 */
package com.meituan.msi.adapter.qqauthinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.meituan.msi.adapter.wxauthinfo.WXAuthInfoResult;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.user.UserLoginManager;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.oauthlogin.OauthLoginHelper;
import com.meituan.passport.oauthlogin.model.OauthAccount;
import com.meituan.passport.oauthlogin.service.BindOauthTask;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.service.BaseRequestService;
import com.sankuai.meituan.oauth.OauthResult;

public class IGetQQAuthInfo implements IMsiGetQQAuthInfo, ActivityResultHandler {
    /**
     * Set by beginOperation and cleared by resetState; while it is true, any new request fails
     * with system error 10003.
     */
    @VisibleForTesting
    public boolean inProgress = false;
    /**
     * Must be set before startQQAuth is called, which skips beginOperation when this is true
     * because msiBindQQAccount has already claimed the slot.
     */
    public boolean bindRequested = false;

    public final boolean beginOperation(MsiContext msiContext) {
        if (inProgress) {
            msiContext.onError(500, "操作进行中", ApiError.systemError(10003));
            return false;
        }
        inProgress = true;
        return true;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void onActivityResult(int resultCode, Intent data, MsiContext msiContext) {
        if (resultCode == Activity.RESULT_OK) {
            // Reads the extra only when it really is an OauthResult, so a missing intent or an
            // extra of another type becomes null and falls to the 20003 error.
            final OauthResult result = data == null || !(data.getSerializableExtra("oauth_result") instanceof OauthResult) ? null : (OauthResult) data.getSerializableExtra("oauth_result");
            if (result != null) {
                if (bindRequested) {
                    // 绑定QQ账号
                    UserLoginManager userLoginManager = UserLoginManager.getInstance();
                    // Binding needs a logged-in user; the early returns reset state themselves
                    // because they skip the reset at the end.
                    if (userLoginManager == null || !userLoginManager.isLoggedIn()) {
                        msiContext.onError(500, "用户未登陆Acme", ApiError.clientError(10002));
                        resetState();
                        return;
                    }
                    final OauthAccount oauthAccount = new OauthAccount(result.getType(), result.getAccessToken(), result.getOpenId());
                    final BaseRequestService bindOauthTask = new BindOauthTask();
                    Activity activity = msiContext.getActivity();
                    // The bind task needs a live FragmentActivity; a finishing or destroyed
                    // activity gets system error 58999 instead.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        msiContext.onError(500, "绑定QQ账号失败", ApiError.systemError(58999));
                        resetState();
                        return;
                    }
                    bindOauthTask.setActivity((FragmentActivity) activity);
                    bindOauthTask.setErrorHandler(new BindErrorHandler(msiContext));
                    bindOauthTask.setSuccessListener(new BindSuccessCallback(msiContext, result));
                    // The account is wrapped by AuthParamSupplier and encoded by ParamEncoder as
                    // the ticket request's parameter; after retry, the outcome reaches the caller
                    // through BindErrorHandler or BindSuccessCallback.
                    bindOauthTask.setRequest(new TicketRequest<>(ParamEncoder.encode(new AuthParamSupplier(oauthAccount))));
                    bindOauthTask.retry();
                } else {
                    // 获取QQ授权信息
                    final WXAuthInfoResult qqAuthInfoResult = new WXAuthInfoResult();
                    qqAuthInfoResult.code = result.getAccessToken();
                    msiContext.onSuccess(qqAuthInfoResult);
                }
            } else {
                msiContext.onError(500, "获取QQ账号信息失败", ApiError.clientError(20003));
            }
        } else {
            // Any non-OK result code, including a cancel, is reported with the helper's message
            // for the returned intent.
            msiContext.onError(500, OauthLoginHelper.getInstance().getErrorMessage(data), ApiError.clientError(10001));
        }
        // This also runs right after the bind task is started, so both flags are already clear
        // while its callbacks are pending.
        resetState();
    }

    @Override
    @MsiApiDefaultImpl
    public final void msiBindQQAccount(IMsiContext iMsiContext) {
        MsiContext msiContext = (MsiContext) iMsiContext;
        if (!beginOperation(msiContext)) {
            return;
        }
        bindRequested = true;
        startQQAuth(msiContext);
    }

    @Override
    @MsiApiDefaultImpl
    public final void msiGetQQAuthInfo(IMsiContext iMsiContext) {
        MsiContext msiContext = (MsiContext) iMsiContext;
        // A pending bind already holds the slot, so beginOperation reports it as in progress.
        if (bindRequested) {
            beginOperation(msiContext);
            return;
        }
        startQQAuth(msiContext);
    }

    public final void startQQAuth(MsiContext context) {
        if (!bindRequested && !beginOperation(context)) {
            return;
        }
        context.startActivityForResult(OauthLoginHelper.getInstance().getAuthIntent("tencent"), 97);
    }

    public final void resetState() {
        bindRequested = false;
        inProgress = false;
    }
}
