package com.dianping.huaweipush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushRegistrar;

/**
 * The app's receiver of Huawei push tokens (channel 4), switched on while HuaweiPushChannel asks
 * for a token. HMS Core is not on this device kind, so the token arrives only through onNewToken.
 */
public class DpHmsMessageService extends Service {

    public void onNewToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            PushRegistrar.reportToken(this, 4, token);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
