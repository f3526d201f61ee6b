package com.dianping.vivopush;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushRegistrar;
import com.dianping.base.push.pushservice.util.ROMUtils;

/**
 * The vivo push channel (9). It is usable on a vivo system whose app declares the meta-data
 * "com.vivo.push.app_id"; the vivo push SDK itself is not in the app, so no token is requested.
 */
public final class VivoPushChannel implements PushConfig.PushChannel {

    @Override
    public void init() {
    }

    @Override
    public boolean checkAvailable(Context context) {
        if (context == null || !ROMUtils.isVivo()) {
            return false;
        }
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.get("com.vivo.push.app_id") != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void disable(Context context) {
        if (PushConfig.isPushEnabled(context)) {
            PushRegistrar.reportUnavailable(context, getChannel());
        }
    }

    @Override
    public int getChannel() {
        return 9;
    }
}
