/*
 * Opens the static feedback page in the in-app web activity and ignores the routed URI.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.client.android.utils.UrlConfig;
import com.meituan.retail.c.android.webview.RetailWebActivity;

/**
 * 帮助与反馈
 */
public class FeedBackActionBase extends BaseJumpAction {

    @Override
    public void jump(Context context, Uri uri) {

        // The host and path are joined without a separator, so the configured host URL must end
        // with '/'.
        RetailWebActivity.startWithContext(context, UrlConfig.feHost.getUrl() + "fe/c/feedback.html");
    }
}
