/*
 * Push channel 12 for Honor devices. `isAvailable` requires a Honor ROM, a success status from
 * `f.m`, and a nonzero "com.hihonor.push.app_id" manifest meta-data value. `register` performs SDK
 * setup and the token request on the push executor. It enables `DpHonorMessageService` first and
 * disables it again if any step throws. `disable` reports the channel unavailable only while push
 * is enabled.
 */
package com.dianping.honorpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushRegistrar;
import com.dianping.base.push.pushservice.util.ROMUtils;
import com.dianping.base.push.pushservice.util.ComponentUtils;
import com.dianping.base.push.pushservice.util.PushExecutors;
import com.hihonor.push.sdk.a_2;
import com.hihonor.push.sdk.e_2;
import com.hihonor.push.sdk.f;
import com.hihonor.push.sdk.internal.HonorPushErrorEnum;
import com.hihonor.push.sdk.k0;
import com.hihonor.push.sdk.m;
import com.hihonor.push.sdk.p;
import com.hihonor.push.sdk.u;

import java.util.Objects;

public final class HonorPushChannel implements PushConfig.PushChannel {
    @Override
    public void init() {

    }

    /**
     * The checks short-circuit, so meta-data is read only on a Honor ROM whose status check
     * succeeded.
     */
    public static boolean isAvailable(Context context) {
        if (!ROMUtils.isHonor()){
            return false;
        }
        else if (HonorPushErrorEnum.SUCCESS.statusCode == f.m(context)){
            int code;
            try {
                // `Bundle.getInt` yields 0 for a missing key. A lookup failure, including null
                // meta-data, also leads to 0, which means unavailable.
                code = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getInt("com.hihonor.push.app_id");
            } catch (Exception e) {
                code = 0;
            }
            return code != 0;
        }
        return false;
    }

    public static void register(final Context context) {
        Objects.toString(PushConfig.TAG);
        // Returns silently for a null context, disabled push, or an unavailable channel.
        if (context == null || !PushConfig.isPushEnabled(context) || !isAvailable(context)) {
            return;
        }
        // Setup and the token request run on the shared push executor rather than the caller's
        // thread.
        PushExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Enabled before SDK setup. The catch below reverts this if setup or the token
                    // request throws.
                    ComponentUtils.enableComponent(context, DpHonorMessageService.class);
                    // 初始化荣耀推送SDK
                    u pushClient = u.e;
                    k0 options = new k0();
                    // The SDK options hold the application context, not the caller's context.
                    options.a = context.getApplicationContext();
                    k0.a(options);
                    e_2.b(new m(options));
                    // 获取token
                    a_2<String> callback = new a_2<String>() {
                        @Override
                        public void a(String token) {
                            // Same rule as `DpHonorMessageService.c`: only non-empty tokens are
                            // reported, under channel 12.
                            if (!TextUtils.isEmpty(token)) {
                                PushRegistrar.reportToken(context, 12, token);
                            }
                        }
                    };
                    // Tokens delivered to `callback` are reported as shown above.
                    pushClient.c(new p(pushClient, callback, false), callback);
                } catch (Exception e) {
                    Objects.toString(e);
                    // On failure the Android component is disabled, so the system will not start
                    // `DpHonorMessageService`.
                    ComponentUtils.disableComponent(context, DpHonorMessageService.class);
                }
            }
        });
    }

    @Override
    public void disable(Context context) {
        if (PushConfig.isPushEnabled(context)) {
            // Nothing is reported when push is already disabled.
            PushRegistrar.reportUnavailable(context, 12);
        }
    }

    @Override
    public boolean checkAvailable(Context context){
        return isAvailable(context);
    }

    @Override
    public int getChannel(){
        // Same channel number used in token reports, unavailability reports and the "pushchannel"
        // message tag.
        return 12;
    }
}
