/*
 * Runs when a notification built by MallPushReceiver is tapped. It sends the stored click report
 * to the server, then opens the message's url inside this app. The report and url arrive as Bundle
 * extras, so a missing Bundle stops both steps.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ResponseExtra;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.network.ApiSubscriber;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.utils.AccountEventLogger;

import rx.schedulers.Schedulers;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            AccountEventLogger.log("NotificationBroadcastReceiver", "bundle is null");
            return;
        }
        // The report is sent before the url check, so a click is still reported even when no url
        // was stored.
        CallbackModel model = (CallbackModel) bundle.getSerializable("params");
        String url = bundle.getString("url");
        // The request's outcome is only logged. Navigation below does not wait for the request,
        // and neither onSuccess nor onFailure affects it.
        Networks.create(IPushTokenReportService.class).reportPushClick(model)
                .b(Schedulers.d()).b(new ApiSubscriber<Object, ResponseExtra>() {
            @Override
            public void onSuccess(@Nullable Object data) {
                AccountEventLogger.logFormat("push", "success");
            }

            @Override
            public void onFailure(@NonNull ApiError<ResponseExtra> error) {
                AccountEventLogger.logFormat("push", "error:" + error.getMessage());
            }
        });
        if (url == null) {
            AccountEventLogger.log("NotificationBroadcastReceiver", "url is null");
            return;
        }

        Intent intent1 = new Intent("android.intent.action.VIEW");
        intent1.setData(Uri.parse(url));
        // Limiting the VIEW intent to this package keeps the url from opening in another app.
        intent1.setPackage(context.getPackageName());
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. A receiver's context is normally of that kind.
        if (!(context instanceof Activity)) {
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent1.putExtra("com.sankuai.waimai.router.from", 4);
        context.startActivity(intent1);

    }
}
