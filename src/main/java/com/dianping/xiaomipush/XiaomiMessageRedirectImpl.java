package com.dianping.xiaomipush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.HWPushDetailActivity;
import com.dianping.base.push.pushservice.xiaomi.TransitJumpHandler;

/**
 * Opens the page of a clicked Xiaomi notification (its "url") inside the app. Loading the class
 * hands an instance to HWPushDetailActivity, which the notification's click opens.
 */
public final class XiaomiMessageRedirectImpl implements TransitJumpHandler {
    public static int initFlag;

    static {
        HWPushDetailActivity.xiaomiRedirect = new XiaomiMessageRedirectImpl();
        initFlag = 1;
    }

    @Override
    public void handleTransitJump(Activity activity, Intent intent) {
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        target.setPackage(activity.getPackageName());
        target.putExtra("fromPushMsg", true);
        activity.startActivity(target);
    }
}
