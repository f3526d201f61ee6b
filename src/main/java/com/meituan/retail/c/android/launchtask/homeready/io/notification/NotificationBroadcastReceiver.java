/*
 * Handles a tap on a push notification that arrives as a broadcast, whose extras carry a
 * CallbackModel under "params" and a target url under "url". The click report runs on an IO thread
 * and is not waited for, so the url opens right away whether the report succeeds or fails. A
 * missing model skips only the report, and a missing url skips only the opening.
 */
package com.meituan.retail.c.android.launchtask.homeready.io.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.android.init.push.CallbackModel;
import com.meituan.retail.android.init.push.IPushTokenReportService;
import com.meituan.retail.common.android.utils.LogUtils;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.core.android.network.Networks;

import rx.schedulers.Schedulers;

/**
 * Runs when a push notification is tapped: reports the click, then opens the message's url inside
 * this app.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // An intent with no extras has neither value, so nothing is reported or opened.
        if (bundle == null) {
            LogUtils.logDebug("push", "NotificationBroadcastReceiver bundle is null");
            return;
        }
        CallbackModel model = (CallbackModel) bundle.getSerializable("params");
        String url = bundle.getString("url");
        if (model != null) {
            // The report's result only goes to the debug log and changes nothing else.
            Networks.getService(IPushTokenReportService.class).reportPushClick(model)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new NetworkCallback2<Object>() {
                        @Override
                        public void onSuccess(@Nullable Object result) {
                            LogUtils.logDebug("push", "report click success");
                        }

                        @Override
                        public void onFailure(@NonNull ApiError error) {
                            LogUtils.logDebug("push", "report click error:" + error.getErrorMessage());
                        }
                    });
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent open = new Intent(Intent.ACTION_VIEW);
        open.setData(Uri.parse(url));
        // Setting the package means only this app's activities can take the url.
        open.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            // A receiver's context is usually not an Activity, and starting an activity from a
            // non-Activity context without this flag throws.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        open.putExtra("com.sankuai.waimai.router.from", 4);
        context.startActivity(open);
    }
}
