/*
 * Handles the two answers of the permission explanation dialog shown after the storage-write
 * request is denied in the screen download flow. open retries the download on the channel; close
 * ends the share as failed with the FailedApplyPermission code. The fields hold the same arguments
 * that ScreenDownloadPermissionCallback received, and close reads the channel's monitorRecord at
 * the moment it runs.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.m.c.c_2;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;

public final class PermissionDialogListener implements PermissionDialogFragment.PermissionListener {
    public final ScreenDownloadChannel channel;
    public final ShareBaseBean bean;
    public final Context context;
    public final IShareBase.ShareType shareType;
    public final OnShareListener listener;
    public final Activity activity;

    public PermissionDialogListener(final ScreenDownloadChannel screenDownloadChannel, final ShareBaseBean shareBaseBean, final Context context, final IShareBase.ShareType shareType, final OnShareListener onShareListener, final Activity activity) {
        this.channel = screenDownloadChannel;
        this.bean = shareBaseBean;
        this.context = context;
        this.shareType = shareType;
        this.listener = onShareListener;
        this.activity = activity;
    }

    @Override
    public final void close() {
        Constant.ErrorCode errorCode = Constant.ErrorCode.FailedApplyPermission;
        // Silent shares skip the listener callback, but the monitor record is still closed with
        // the error in both cases.
        if (!this.bean.isSilent()) {
            ShareResultDispatcher.handleShareFailed(this.shareType, this.listener, errorCode);
        }
        c_2.m0(this.channel.monitorRecord, errorCode.code, errorCode.message);
    }

    @Override
    public final void open() {
        // Calls downloadScreen directly, without asking the permission guard again.
        this.channel.downloadScreen(this.bean, this.context, this.shareType, this.listener);
    }
}
