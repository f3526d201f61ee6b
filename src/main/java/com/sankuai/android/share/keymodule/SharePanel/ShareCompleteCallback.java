/*
 * Deferred share start that runs once ShareInitializer reports completion. It keeps the context,
 * channel, bean and listener given at construction. onComplete obtains a launcher for the channel,
 * fills in a missing app-share id and passes everything to ShareLaunchHelper.startShare.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.sankuai.android.share.keymodule.ShareLaunchHelper;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.keymodule.ShareLauncher;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareInitializer;

public final class ShareCompleteCallback implements ShareInitializer.CompleteCallback {
    public final Context context;
    public final IShareBase.ShareType shareType;
    public final ShareBaseBean shareBean;
    public final OnShareListener listener;

    @Override
    public final void onComplete() {
        Context context = this.context;
        IShareBase.ShareType shareType = this.shareType;
        ShareBaseBean shareBean = this.shareBean;
        OnShareListener listener = this.listener;
        // The launcher comes from CashierUtils.createShareChannel for this channel, and startShare
        // requires it to be non-null.
        ShareLauncher launcher = CashierUtils.createShareChannel(shareType);
        // An existing app-share value is kept; only an empty one is replaced by
        // ShareBeanUtil.getAppShareId.
        if (TextUtils.isEmpty(shareBean.getAppShare())) {
            String appShareId = ShareBeanUtil.getAppShareId();
            shareBean.setAppShare(appShareId);
        }

        ShareLaunchHelper.startShare(context, shareType, shareBean, listener, launcher);
    }

    public ShareCompleteCallback(Context context, IShareBase.ShareType shareType, ShareBaseBean shareBean, OnShareListener listener) {
        this.context = context;
        this.shareType = shareType;
        this.shareBean = shareBean;
        this.listener = listener;
    }
}
