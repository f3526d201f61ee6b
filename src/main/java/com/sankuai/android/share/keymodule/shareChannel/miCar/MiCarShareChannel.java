package com.sankuai.android.share.keymodule.shareChannel.miCar;

import com.sankuai.android.share.keymodule.ShareLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;


import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public final class MiCarShareChannel implements ShareLauncher {

    /**
     * 分享到 MiCar
     */
    @Override
    public final void launch(Context context, IShareBase.ShareType type, ShareBaseBean shareBean, OnShareListener listener) {
        // This is the only error code the method reports, and it is used for both the no-handler
        // path and the exception path.
        Constant.ErrorCode errorCode = Constant.ErrorCode.Uninstalled;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK makes the target open in its own task instead of the caller's.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String dataUrl;
        if (TextUtils.isEmpty(shareBean.getMiCarUrl())) {
            // Uri.encode percent-escapes the text so that spaces, & or = cannot break the query
            // string; for example "a b" becomes "a%20b".
            dataUrl = "micar://www.micar.com/car/map/poi?source=MT&content=" + Uri.encode(shareBean.getShortOrTitle());
        } else {
            dataUrl = "micar://www.micar.com/car/map/poi?source=MT&content=" + Uri.encode(shareBean.getMiCarUrl());
        }
        Uri uri = Uri.parse(dataUrl);
        intent.setData(uri);
        try {
            // Passing flags 0 only lists the matching activities without launching any, so an
            // empty list means no installed app can open the micar URI.
            if (packageManager.queryIntentActivities(intent, 0).size() > 0) {
                context.startActivity(intent);
                new SnackbarBuilder((Activity) context, context.getString(R.string.share_success), -1).show();
                // The listener is told MICAR here, while the statistics on the next line use the
                // type that was passed in.
                ShareResultDispatcher.handleShareSuccess(IShareBase.ShareType.MICAR, listener);
                ShareChannelHelper.reportShareSuccess(context, type, shareBean);
                DeskDataUtils.logShareTag("Micar share success, turn to new app.");
            } else {
                new SnackbarBuilder((Activity) context, context.getString(R.string.share_fail), -1).show();
                ShareResultDispatcher.handleShareFailed(type, listener, errorCode);
                ShareChannelHelper.reportShareFailure(context, type, shareBean, errorCode);
                DeskDataUtils.logShareTag("Micar share failed, app not found");
            }
        } catch (Exception e) {
            new SnackbarBuilder((Activity) context, context.getString(R.string.share_fail), -1).show();
            ShareResultDispatcher.handleShareFailed(type, listener, errorCode);
            ShareChannelHelper.reportShareFailure(context, type, shareBean, errorCode);
            DeskDataUtils.logShareTag("Micar share failed, exception: message=" + e.getMessage() + " cause=" + e.getCause());
        }
    }
}
