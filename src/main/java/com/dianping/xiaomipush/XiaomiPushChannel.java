package com.dianping.xiaomipush;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushRegistrar;
import com.dianping.base.push.pushservice.util.ROMUtils;

/**
 * The Xiaomi push channel (5). It is usable on a Xiaomi system when the app has its Xiaomi app id
 * and key; the Xiaomi push SDK itself is not in the app, so no token is requested.
 */
public final class XiaomiPushChannel implements PushConfig.PushChannel {
    public final String appId;
    public final String appKey;

    public XiaomiPushChannel(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void init() {
    }

    @Override
    public boolean checkAvailable(Context context) {
        return ROMUtils.isXiaomi() && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    @Override
    public void disable(Context context) {
        if (PushConfig.isPushEnabled(context)) {
            PushRegistrar.reportUnavailable(context, getChannel());
        }
    }

    @Override
    public int getChannel() {
        return 5;
    }
}
