/*
 * Provides the OPPO push channel, number 8: it initialises the Heytap SDK, enables OPPOPushService
 * and registers with the stored appId and appKey, handing the result to RegisterResultCallback.
 * initialized and registered are static, so all instances share them, and once a flag is set,
 * later calls skip that SDK step.
 */
package com.dianping.oppopush;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushRegistrar;
import com.dianping.base.push.pushservice.util.ComponentUtils;
import com.heytap.msp.push.HeytapPushManager;

public final class OppoPushChannel implements PushConfig.PushChannel {
    public String appId;
    public String appKey;
    public static boolean initialized;
    public static boolean registered;

    public OppoPushChannel(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Falls back to PushConfig's context when none is passed; if neither exists it returns false,
     * or throws when the debug option is on.
     */
    public static synchronized boolean initPush(@Nullable Context paramContext) {
        if (initialized) {
            return true;
        }
        if (paramContext != null) {
            HeytapPushManager.init(paramContext.getApplicationContext(), true);
            initialized = true;
        } else {
            if (PushConfig.getContext() != null) {
                HeytapPushManager.init(PushConfig.getContext(), true);
                initialized = true;
            }
        }
        if (!initialized
                && PushConfig.options.isDebug()) {
            throw new IllegalStateException("oppo push init failed,check your init");
        }
        return initialized;
    }

    /**
     * 调用HeytapPushManager类下的register接口进行注册，只注册一次。
     *
     * @param paramContext
     */
    @Override
    public final void init() {
        register(PushConfig.getContext());
    }

    public final void register(final Context paramContext) {
        if (PushConfig.shouldResetToken(paramContext)) {
            PushRegistrar.resetToken(paramContext, 8);
        }
        ComponentUtils.enableComponent(paramContext, OPPOPushService.class);
        // registered is set only after the SDK call returns without throwing, so a failed attempt
        // is tried again on the next register call.
        if (!registered && initPush(paramContext)) {
            try {
                HeytapPushManager.register(paramContext.getApplicationContext(), appId, appKey, new RegisterResultCallback(paramContext));
                registered = true;
            } catch (Exception e) {
            }
        }

    }

    @Override
    public final void disable(Context paramContext) {
    }

    @Override
    public final boolean checkAvailable(Context paramContext) {
        // Available only if initialisation succeeds and the SDK reports push support on this
        // device.
        return initPush(paramContext) && HeytapPushManager.isSupportPush();
    }

    /**
     * 渠道
     * 8;OPPO推送
     */
    @Override
    public final int getChannel() {
        return 8;
    }
}
