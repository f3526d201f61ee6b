/*
 * Receives the answer to the storage-write permission request made in
 * ScreenDownloadChannel.launch. A positive result goes straight to downloadScreen; any other
 * result shows PermissionDialogFragment with a PermissionDialogListener built from the same
 * channel, bean, context, type, listener and activity, so the user can retry or give up. The
 * fields are the launch arguments captured for this one answer.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

public final class ScreenDownloadPermissionCallback implements PermissionResultListener {
    public final ScreenDownloadChannel channel;
    public final ShareBaseBean bean;
    public final Context context;
    public final IShareBase.ShareType shareType;
    public final OnShareListener listener;
    public final Activity activity;

    public ScreenDownloadPermissionCallback(final ScreenDownloadChannel screenDownloadChannel, final ShareBaseBean shareBaseBean, final Context context, final IShareBase.ShareType shareType, final OnShareListener onShareListener, final Activity activity) {
        this.channel = screenDownloadChannel;
        this.bean = shareBaseBean;
        this.context = context;
        this.shareType = shareType;
        this.listener = onShareListener;
        this.activity = activity;
    }

    @Override
    public final void onResult(String permissionName, int i) {
        ScreenDownloadChannel screenDownloadChannel = this.channel;
        ShareBaseBean shareBaseBean = this.bean;
        Context context = this.context;
        IShareBase.ShareType shareType = this.shareType;
        OnShareListener onShareListener = this.listener;
        Activity activity = this.activity;
        // A positive result means the permission was granted
        if (i > 0) {
            screenDownloadChannel.downloadScreen(shareBaseBean, context, shareType, onShareListener);
        } else {
            // Zero and negative results, such as 0 or -1, land here; the dialog is shown through
            // the activity's framework fragment manager.
            PermissionDialogFragment.show(activity.getFragmentManager(), new PermissionDialogListener(screenDownloadChannel, shareBaseBean, context, shareType, onShareListener, activity));
        }
    }
}
