/*
 * Opens a survey feedback page inside the host app. launch wraps a web URL carrying the bean's
 * page id in an in-app web route, starts that intent limited to the app's own package, then
 * reports success and logs the URI. Any exception while building or starting the intent ends the
 * method with no listener call or report.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import com.sankuai.android.share.keymodule.ShareLauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;

public final class FeedbackShareChannel implements ShareLauncher {
    @Override
    public final void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean bean, OnShareListener onShareListener) {
        Uri uri;
        try {
            Uri webRouteUri = new Uri.Builder().scheme("exampleapp").authority("www.app.example").path("/web").appendQueryParameter("notitlebar", "1").build();
            // The whole survey URL, with its own query string, becomes the single value of the
            // "url" parameter, so the Uri builder encodes its "?", "&" and "=" characters.
            Uri.Builder uriBuilder = webRouteUri.buildUpon().appendQueryParameter("url", "https://i.app.example/mttouch/page/surveyFeedback?pageVersion=v2&surveyEntry=capture&localId=&pageCid=" + ShareBeanUtil.getPageCid(bean));
            uri = uriBuilder.build();
            Intent intent = ShareBeanUtil.createIntent(uri);
            // Setting the package keeps the route from resolving to an activity in another app.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
            // Success is reported as soon as startActivity returns, without waiting for anything
            // from the opened page.
            ShareResultDispatcher.handleShareSuccess(IShareBase.ShareType.FEEDBACK, onShareListener);
            ShareChannelHelper.reportSuccess(context, shareType, bean);
            DeskDataUtils.log("share success, uri = " + uri);
        } catch (Exception unused) {
        }
    }
}
