/*
 * Saves the bean's image on a worker thread and hands the outcome on. downloadScreen submits this
 * task to DOWNLOAD_EXECUTOR; run waits for ShareImageUtils.saveImage and then posts a
 * SaveResultTask carrying the boolean result to DOWNLOAD_LOCK, where the listener and toast calls
 * are made.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

public final class PosterSaveTask implements Runnable {
    public final ScreenDownloadChannel channel;
    public final Context context;
    public final ShareBaseBean bean;
    public final IShareBase.ShareType shareType;
    public final OnShareListener listener;

    public PosterSaveTask(final ScreenDownloadChannel screenDownloadChannel, final Context context, final ShareBaseBean shareBaseBean, final IShareBase.ShareType shareType, final OnShareListener onShareListener) {
        this.channel = screenDownloadChannel;
        this.context = context;
        this.bean = shareBaseBean;
        this.shareType = shareType;
        this.listener = onShareListener;
    }

    @Override
    public final void run() {
        ScreenDownloadChannel screenDownloadChannel = this.channel;
        Context context = this.context;
        ShareBaseBean shareBaseBean = this.bean;
        IShareBase.ShareType shareType = this.shareType;
        OnShareListener onShareListener = this.listener;
        // Blocks this worker thread until the save ends; the image URL is non-empty because
        // downloadScreen checks it before scheduling this task.
        boolean saved = ShareImageUtils.saveImage(context, shareBaseBean.getImgUrl());
        ScreenDownloadChannel.DOWNLOAD_LOCK.execute(new SaveResultTask(screenDownloadChannel, saved, shareType, onShareListener, context, shareBaseBean));
    }
}
