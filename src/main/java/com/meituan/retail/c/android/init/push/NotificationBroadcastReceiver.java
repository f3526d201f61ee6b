/*
 * Handles a notification broadcast: reads a serialized CallbackModel under "params" and a "url"
 * string from the intent extras, sends the model through reportPushClick, then opens the url with
 * a VIEW intent limited to this app's package. Intent extras are required, since without them
 * processing stops before any report is made.
 */
package com.meituan.retail.c.android.init.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.utils.v;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Read by the PatchProxy checks below; when PatchProxy.isSupport returns true, the arguments
     * go to PatchProxy.accessDispatch and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, "d9d0bc8ad333372d82c3960aec7ed49f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "d9d0bc8ad333372d82c3960aec7ed49f");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            v.a("NotificationBroadcastReceiver", "bundle is null");
            return;
        }
        // A missing "params" extra yields null, and that null is still passed to reportPushClick.
        CallbackModel callbackModel = (CallbackModel) bundle.getSerializable("params");
        String url = bundle.getString("url");
        // The report is set up before the url check, so a click that carries no url is still
        // reported.
        Networks.a(IPushTokenReportService.class).reportPushClick(callbackModel).b(rx.schedulers.a.d())
                .b(new com.meituan.retail.c.android.network.e<Object, com.meituan.retail.c.android.model.base.c>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a(@Nullable Object response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "4167ffb2e1ef1f054043770225c3e971", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "4167ffb2e1ef1f054043770225c3e971");
                    return;
                }
                v.a("push", "success", new Object[0]);
            }

            @Override
            public void a(@NonNull com.meituan.retail.c.android.network.a<com.meituan.retail.c.android.model.base.c> error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "9f93a580d559b4f514e93e4242edbc09", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "9f93a580d559b4f514e93e4242edbc09");
                    return;
                }
                // The text after "error:" is whatever error.a() returns.
                v.a("push", "error:" + error.a(), new Object[0]);
            }
        });
        // Without a url there is nothing to open, so the method ends after the report.
        if (url == null) {
            v.a("NotificationBroadcastReceiver", "url is null");
            return;
        }
        Intent openIntent = new Intent("android.intent.action.VIEW");
        openIntent.setData(Uri.parse(url));
        // Setting the package stops the VIEW intent from resolving to activities in other apps.
        openIntent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK, needed when starting from a non-activity context
            openIntent.addFlags(268435456);
        }
        openIntent.putExtra("com.sankuai.waimai.router.from", 4);
        // If no activity in this package handles the parsed Uri, startActivity throws
        // ActivityNotFoundException, which nothing here catches.
        context.startActivity(openIntent);
    }
}
