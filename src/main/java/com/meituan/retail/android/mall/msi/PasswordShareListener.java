/*
 * Receives the outcome of generating a share password and either returns the password at once or
 * goes on to share it, handing the final result to ShareCallback. A non-COMPLETE status and an
 * empty password both end in a reported error with the same LegacyError, differing only in
 * message. The MTShareResponse built here is the object ShareCallback later passes to the API
 * callback.
 */
package com.meituan.retail.android.mall.msi;

import android.text.TextUtils;

import com.meituan.msi.addapter.share.MTShareParam;
import com.meituan.msi.addapter.share.MTShareResponse;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.LegacyError;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.android.share.action.ShareAction;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareStatusListener;

public final class PasswordShareListener extends ShareStatusListener {
    public final MTShareParam shareParam;
    public final ApiCallback callback;
    public final ApiContext context;


    public PasswordShareListener(ApiContext context, MTShareParam shareParam, ApiCallback callback) {
        super();
        this.shareParam = shareParam;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onShareStatusMessage(OnShareListener.ShareStatus shareStatus, final String password) {
        if (shareStatus == OnShareListener.ShareStatus.COMPLETE) {
            // An empty or null password is treated as failure even when the status is COMPLETE.
            if (TextUtils.isEmpty(password)) {
                context.reportDeprecatedError(500, "password is empty!", new LegacyError(2, 20010));
                return;
            }
            final MTShareResponse result = new MTShareResponse();
            result.password = password;
            // With justGeneratePassword set, the password is returned without starting a share,
            // and the API call ends here.
            if (shareParam.justGeneratePassword) {
                callback.onSuccess(result);
                return;
            }

            String shareURL = "";
            // The password goes in as the bean's second argument after the title, with an empty
            // URL and an empty last field.
            ShareBaseBean bean = new ShareBaseBean(shareParam.title, password, shareURL, "");
            ShareAction shareAction = new ShareAction(MsiEnvironment.getContext(),
                    IShareBase.ShareType.WEIXIN_FRIEDN);
            // The share's own result is reported later by ShareCallback, which reads callback and
            // context from this listener.
            shareAction.share(bean, new ShareCallback(this, result));

        } else {
            context.reportDeprecatedError(500, "create password failed!", new LegacyError(2, 20010));
        }
    }
}
