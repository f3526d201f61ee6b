/*
 * Sends one image through Android's ACTION_SEND chooser and settles the share at once. A missing
 * context, bean or image url, or a chooser that cannot start, fails the share as a data failure.
 * Otherwise the share counts as a success as soon as the chooser opens, before the user picks an
 * app.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.ShareLauncher;
import com.sankuai.android.share.util.ShareChannelHelper;

/**
 * Screenshot share: hands the bean's image (a file or content uri) to the system share sheet.
 */
public final class ImageShareChannel implements ShareLauncher {
    @Override
    public void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean bean, OnShareListener listener) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.getImgUrl())) {
            ShareResultDispatcher.handleShareFailed(shareType, listener, Constant.ErrorCode.Data);
            ShareChannelHelper.reportFailure(context, shareType, bean, Constant.ErrorCode.Data);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        // The wildcard type lets every app that accepts images appear, whatever the image's
        // format.
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse(bean.getImgUrl()));
        // Lets the receiving app read a content uri that belongs to this app; without it, that app
        // could not open the image.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, bean.getTitle());
        // Needed because the context may not be an activity, for example the application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            ShareResultDispatcher.handleShareFailed(shareType, listener, Constant.ErrorCode.Data);
            ShareChannelHelper.reportFailure(context, shareType, bean, Constant.ErrorCode.Data);
            return;
        }
        ShareResultDispatcher.handleShareSuccess(shareType, listener);
        ShareChannelHelper.reportSuccess(context, shareType, bean);
    }
}
