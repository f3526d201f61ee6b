/*
 * Continues a single-channel share once ShareBeanUtil.prepare finishes. onComplete picks the
 * launcher for the share type, fills in a share id if missing and starts the share through
 * ShareLaunchHelper. A null context or bean instead ends the share as failed for the listener and
 * the channel helper. Both paths record the service result through ShareReporter.reportResult.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.ShareLaunchHelper;
import com.sankuai.android.share.keymodule.ShareLauncher;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.android.share.util.ShareInitializer;

public final class ShareCompleteCallback implements ShareInitializer.CompleteCallback {
    public final Context context;
    public final IShareBase.ShareType shareType;
    public final ShareBaseBean bean;
    public final OnShareListener listener;

    public ShareCompleteCallback(Context context, IShareBase.ShareType shareType, ShareBaseBean bean, OnShareListener listener) {
        this.context = context;
        this.shareType = shareType;
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    public final void onComplete() {
        Context context = this.context;
        IShareBase.ShareType shareType = this.shareType;
        ShareBaseBean shareBaseBean = this.bean;
        OnShareListener onShareListener = this.listener;
        DeskDataUtils.log("调用单渠道分享 Service 接口成功");
        // Both values are checked here, only after prepare has finished, since the constructor
        // accepts nulls.
        if (context != null && shareBaseBean != null) {
            ShareLauncher launcher = CashierUtils.createShareChannel(shareType);
            // An id is generated only when empty, so an id the caller already set is kept and
            // passed to the launcher.
            if (TextUtils.isEmpty(shareBaseBean.getShareId())) {
                shareBaseBean.setShareId(ShareBeanUtil.generateShareId());
            }
            ShareLaunchHelper.startShare(context, shareType, shareBaseBean, onShareListener, launcher);
            // Reported as success once the share has been started, not when the channel finishes.
            ShareReporter.reportResult(true, shareType);
            return;
        }
        // Reached when context or bean is null; the listener gets no error code, while the helper
        // receives the Data code.
        ShareReporter.reportResult(false, shareType);
        ShareResultDispatcher.handleShareFailed(shareType, onShareListener, null);
        ShareChannelHelper.reportFailure(context, shareType, shareBaseBean, Constant.ErrorCode.Data);
    }
}
