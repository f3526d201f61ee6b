/*
 * Delivers the outcome of a poster save built by PosterSaveTask and run through DOWNLOAD_LOCK. run
 * tells the listener, passes the channel's monitor record to one closing call and shows a short
 * text toast, with one branch for a saved image and one for a failed save.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;

import com.alipay.sdk.m.c.c_2;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.ShareHelper;

public final class SaveResultTask implements Runnable {
    public final ScreenDownloadChannel channel;
    public final boolean success;
    public final IShareBase.ShareType shareType;
    public final OnShareListener listener;
    public final Context context;

    public SaveResultTask(final ScreenDownloadChannel screenDownloadChannel, final boolean success, final IShareBase.ShareType shareType, final OnShareListener onShareListener, final Context context, final ShareBaseBean shareBaseBean) {
        this.channel = screenDownloadChannel;
        this.success = success;
        this.shareType = shareType;
        this.listener = onShareListener;
        this.context = context;
    }

    @Override
    public final void run() {
        ScreenDownloadChannel screenDownloadChannel = this.channel;
        boolean saved = this.success;
        IShareBase.ShareType shareType = this.shareType;
        OnShareListener onShareListener = this.listener;
        Context context = this.context;
        if (saved) {
            ShareResultDispatcher.handleShareSuccess(shareType, onShareListener);
            // monitorRecord is read when this task runs, so it holds whatever the channel's latest
            // launch stored.
            c_2.p0(screenDownloadChannel.monitorRecord);
            ShareHelper.showTextToast(context, "保存成功");
            return;
        }
        // A false result from ShareImageUtils.saveImage maps to ErrorFailedSavePoster, which both
        // the listener and the monitor record receive.
        Constant.ErrorCode errorCode = Constant.ErrorCode.ErrorFailedSavePoster;
        ShareResultDispatcher.handleShareFailed(shareType, onShareListener, errorCode);
        c_2.o0(screenDownloadChannel.monitorRecord, errorCode.code, errorCode.message);
        ShareHelper.showTextToast(context, "保存失败");
    }
}
