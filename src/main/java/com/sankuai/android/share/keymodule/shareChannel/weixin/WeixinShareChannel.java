package com.sankuai.android.share.keymodule.shareChannel.weixin;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.ShareLauncher;
import com.sankuai.android.share.util.AppInstallChecker;
import com.sankuai.android.share.util.ShareChannelHelper;

/**
 * Stand-in: the WeChat channel (friends, moments, mini program) hands the share to the WeChat open SDK, which is not in the tree. The share fails with "not installed" when the app is
 * missing, and as a custom-share failure otherwise; the listener and the share report are told.
 */
public final class WeixinShareChannel implements ShareLauncher {
    @Override
    public void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean bean, OnShareListener listener) {
        Constant.ErrorCode code = context != null && AppInstallChecker.isWeChatInstalled(context)
                ? Constant.ErrorCode.DefaultCustomShareFailed : Constant.ErrorCode.Uninstalled;
        ShareResultDispatcher.handleShareFailed(shareType, listener, code);
        ShareChannelHelper.reportFailure(context, shareType, bean, code);
    }
}
