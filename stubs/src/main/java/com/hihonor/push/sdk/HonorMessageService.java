package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Honor push SDK's message service (the vendor SDK is not served). The vendor's
 * push server never delivers here, so b(b_2) and c(String) are only called by the app itself.
 */
public abstract class HonorMessageService extends Service {

    /** A data message arrived. */
    public void b(b_2 message) {
    }

    /** A new push token arrived. */
    public void c(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
