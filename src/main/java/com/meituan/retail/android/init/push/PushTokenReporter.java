/*
 * Sends the device's push token to the backend and hands it to the IM connection, but only for a
 * logged-in account. reportPushToken reads the token from PushManager, sets it on the IM client
 * and reconnects, then posts it on an io thread. EasyMonitor times the report: an empty token or a
 * failure finishes it with -1004, and success finishes it with 0. registerLoginListener adds
 * LoginPushListener so the same report runs after each later login.
 */
package com.meituan.retail.android.init.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.passport.UserCenter;
import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.im.IMClient;

import rx.schedulers.Schedulers;

public final class PushTokenReporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reportPushToken() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 7723257)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 7723257);
            return;
        }
        // Logged-out calls return silently with no timing entry. The login listener is what
        // triggers the next attempt.
        if (AppInitManager.requireAccountManager().isLogin()) {
            Context context = AppInitManager.getAppContext();
            String pushToken = com.dianping.base.push.pushservice.PushManager.getPushToken(context);
            Logger2.logInfo("PushTokenReporter", "pushToken:" + pushToken);
            try {
                // The IM step runs even when the token is empty. Any exception in it is swallowed,
                // so the backend report below still happens.
                if (IMClient.getInstance().getConnectionClient() != null) {
                    IMClient.getInstance().getConnectionClient().setPushToken(pushToken);
                    Logger2.logInfo("PushTokenReporter", "IMInit pushToken:" + pushToken);
                    // Reconnects after setting the token, using the user id and token read from
                    // UserCenter.
                    IMClient.getInstance().connect(String.valueOf(UserCenter.getInstance(MSCEnvHelper.getContext()).getUserId()), UserCenter.getInstance(MSCEnvHelper.getContext()).getToken());
                } else {
                    Logger2.logInfo("PushTokenReporter", "IMInit getConnectionClient为null");
                }
            } catch (Exception unused) {
            }
            // Timing starts before the empty check, so each logged-in call closes this timing
            // once, either in the empty branch or in one of the callbacks.
            EasyMonitor.startTiming("pushtoken_report", PushTimeouts.TIMEOUT_MILLIS);
            if (TextUtils.isEmpty(pushToken)) {
                EasyMonitor.finishTiming("pushtoken_report", -1004, "pushToken is empty.");
            } else {
                // The report carries the platform "android", the package name and the token.
                // subscribeOn runs the request on the rx io scheduler, so the calling thread does
                // not wait for the network.
                Networks.getService(IPushTokenReportService.class).reportToken("android", context.getPackageName(), pushToken).subscribeOn(Schedulers.io()).subscribe(new NetworkCallback2() { // from class: com.meituan.retail.android.init.push.PushTokenReporter.1
                    @Override // com.meituan.retail.core.android.network.NetworkCallback2
                    public final void onFailure(@NonNull ApiError apiError) {
                        String errorMessage = apiError.getErrorMessage();
                        Logger2.logErrorWithCause("PushTokenReporter", errorMessage, apiError.throwable);
                        EasyMonitor.finishTiming("pushtoken_report", -1004, errorMessage);
                    }

                    @Override // com.meituan.retail.core.android.network.NetworkCallback2
                    public final void onSuccess(Object result) {
                        Logger2.logInfo("PushTokenReporter", "report pushToken success:" + (String) result);
                        EasyMonitor.finishTiming("pushtoken_report", 0, "");
                    }
                });
            }
        }
    }

    public static void registerLoginListener() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 16056684)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 16056684);
        } else {
            AppInitManager.requireAccountManager().addOnLoginSuccessListener(LoginPushListener.INSTANCE);
        }
    }
}
