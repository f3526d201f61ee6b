/*
 * Turns the IUiListener callbacks into ShareParams. Complete, error and cancel each build a
 * ShareParams holding the stored bean, listener and share type, plus the matching status. Each
 * then hands it to QqShareHandler.dispatchShareParams with the stored context, while warnings
 * dispatch nothing.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.bean.ShareParams;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class QqShareListener implements IUiListener {

    public OnShareListener listener;
    public Context context;
    public IShareBase.ShareType shareType;
    public ShareBaseBean bean;

    public QqShareListener(OnShareListener listener, Context context, IShareBase.ShareType shareType, ShareBaseBean bean) {
        this.listener = listener;
        this.context = context;
        this.shareType = shareType;
        this.bean = bean;
    }

    @Override
    public void onComplete(Object o) {
        // The three callbacks differ only in the status they set. The result object passed in here
        // is not read.
        ShareParams params = new ShareParams();
        params.shareBean = bean;
        params.listener = listener;
        params.status = OnShareListener.ShareStatus.COMPLETE;
        params.shareType = shareType;
        QqShareHandler.dispatchShareParams(context, params);
    }

    @Override
    public void onError(UiError uiError) {
        // The UiError details are not passed on; only the FAILED status is dispatched.
        ShareParams params = new ShareParams();
        params.shareBean = bean;
        params.listener = listener;
        params.status = OnShareListener.ShareStatus.FAILED;
        params.shareType = shareType;
        QqShareHandler.dispatchShareParams(context, params);
    }

    @Override
    public void onCancel() {
        // CANCEL is dispatched the same way as the other outcomes, so dispatchShareParams decides
        // how a cancel is reported.
        ShareParams params = new ShareParams();
        params.shareBean = bean;
        params.listener = listener;
        params.status = OnShareListener.ShareStatus.CANCEL;
        params.shareType = shareType;
        QqShareHandler.dispatchShareParams(context, params);
    }

    @Override
    public void onWarning(int i) {
        // nothing to do
    }
}
