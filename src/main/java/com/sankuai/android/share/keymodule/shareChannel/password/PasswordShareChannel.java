package com.sankuai.android.share.keymodule.shareChannel.password;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.ShareLauncher;
import com.sankuai.android.share.util.ShareChannelHelper;

/**
 * Stand-in: the password channel asks the share server for a share password (PasswordRequest) and
 * copies it; that server can't be had, so the share fails as a data failure and the listener and
 * the share report are told.
 */
public final class PasswordShareChannel implements ShareLauncher {
    @Override
    public void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean bean, OnShareListener listener) {
        ShareResultDispatcher.handleShareFailed(shareType, listener, Constant.ErrorCode.Data);
        ShareChannelHelper.reportFailure(context, shareType, bean, Constant.ErrorCode.Data);
    }
}
