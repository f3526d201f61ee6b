/*
 * Receives the storage-permission result requested in PosterShareHandler.launch and routes it. A
 * granted result saves the poster. Any other result opens PermissionDialogFragment with a
 * PosterPermissionDialogCallback that holds the same arguments, so the dialog's choices can resume
 * or end the same share.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

/**
 * 请求海报分享权限的回调
 */
public final class PosterPermissionListener implements PermissionResultListener {

    public final PosterShareHandler handler;
    public final ShareBaseBean bean;
    public final Context context;
    public final IShareBase.ShareType shareType;
    public final OnShareListener listener;
    public final Activity activity;

    public PosterPermissionListener(PosterShareHandler handler, ShareBaseBean bean, Context context,
                                    IShareBase.ShareType shareType, OnShareListener listener, Activity activity) {
        this.handler = handler;
        this.bean = bean;
        this.context = context;
        this.shareType = shareType;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onResult(String permName, int result) {
        // Only a result above zero leads to savePoster; zero or a negative value shows the dialog.
        if (result > 0) {
            handler.savePoster(bean, context, shareType, listener, activity);
        } else {
            // The dialog is hosted by the FragmentManager returned from the activity's
            // getFragmentManager.
            PermissionDialogFragment.show(activity.getFragmentManager(),
                    new PosterPermissionDialogCallback(handler, bean, context, shareType, listener, activity));
        }
    }

}
