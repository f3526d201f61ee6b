/*
 * Handles the user's choice in the storage-permission dialog that appears after a denied
 * permission request. open resumes the share through savePoster with the same arguments, and close
 * ends it as a permission failure. PosterPermissionListener creates it and passes in the same six
 * values it holds.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.m.c.c_2;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareChannelHelper;

/**
 * 保存海报时权限提示框的点击的回调
 */
public final class PosterPermissionDialogCallback implements PermissionDialogFragment.PermissionListener {

    public final PosterShareHandler handler;
    public final ShareBaseBean bean;
    public final Context context;
    public final IShareBase.ShareType shareType;
    public final OnShareListener listener;
    public final Activity activity;

    public PosterPermissionDialogCallback(PosterShareHandler handler, ShareBaseBean bean, Context context,
                                          IShareBase.ShareType shareType, OnShareListener listener, Activity activity) {
        this.handler = handler;
        this.bean = bean;
        this.context = context;
        this.shareType = shareType;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void open() {
        // Calls savePoster directly and does not request the permission again.
        handler.savePoster(bean, context, shareType, listener, activity);
    }

    @Override
    public void close() {
        Constant.ErrorCode code = Constant.ErrorCode.FailedApplyPermission;
        // The listener hears of the failure only when the bean has no direct share. The error
        // report and the monitor receive FailedApplyPermission in both cases.
        if (!bean.hasDirectShare()) {
            ShareResultDispatcher.handleShareFailed(shareType, listener, code);
        }
        ShareChannelHelper.reportShareError(context, shareType, bean, code);
        c_2.m0(handler.monitor, code.code, code.message);
    }
}
