/*
 * Push channel 4 for Huawei devices. It is available when the static `disabled` flag is off, the
 * ROM is Huawei, and the "com.huawei.hms.client.appid" meta-data is nonzero. `requestToken`
 * fetches the HMS token on the push executor and reports it. It enables `DpHmsMessageService`
 * beforehand and disables it on any failure.
 */
package com.dianping.huaweipush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushRegistrar;
import com.dianping.base.push.pushservice.util.ROMUtils;
import com.dianping.base.push.pushservice.util.ComponentUtils;
import com.dianping.base.push.pushservice.util.PushExecutors;
import com.huawei.hms.aaid.HmsInstanceId;

import java.util.Objects;

public final class HuaweiPushChannel implements PushConfig.PushChannel {

    /**
     * Public, static and non-volatile. When true, it makes `isAvailable` false regardless of ROM
     * or app id.
     */
    public static boolean disabled;

    @Override
    public void init() {

    }

    @Override
    public boolean checkAvailable(Context context) {
        return isAvailable(context);
    }

    @Override
    public int getChannel() {
        return 4;
    }

    public static boolean isAvailable(Context context) {
        // The flag is checked first, so no meta-data is read once the channel is disabled.
        return !disabled && ROMUtils.isHuawei() && getAppId(context) != 0;
    }

    public static void requestToken(final Context context) {
        Objects.toString(PushConfig.TAG);
        // A null context, disabled push, or an unavailable channel makes this a no-op.
        if (context == null || !PushConfig.isPushEnabled(context) || !isAvailable(context)){
            return;
        }
        PushExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ComponentUtils.enableComponent(context, DpHmsMessageService.class);
                    // The integer app id is passed as its decimal string, e.g. 12345 becomes
                    // "12345".
                    String appId = String.valueOf(getAppId(context));
                    // `HmsInstanceId.getToken` is a blocking call, which is why it runs on the
                    // executor thread.
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        PushRegistrar.reportToken(context, 4, token);
                    }
                } catch (Exception e) {
                    Objects.toString(e);
                    // Any exception, including from `getToken`, disables the message service
                    // component.
                    ComponentUtils.disableComponent(context, DpHmsMessageService.class);
                }
            }
        });
    }

    @Override
    public void disable(Context context) {
        if (PushConfig.isPushEnabled(context)) {
            PushRegistrar.reportUnavailable(context, 4);
        }
    }

    public static int getAppId(Context context) {
        int code;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives 0. Null meta-data throws, and the catch also returns 0.
            code = appInfo.metaData.getInt("com.huawei.hms.client.appid");
        } catch (Exception e) {
            code = 0;
        }
        return code;
    }
}
