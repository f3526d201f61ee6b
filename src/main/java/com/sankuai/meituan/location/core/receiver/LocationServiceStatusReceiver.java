package com.sankuai.meituan.location.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.util.LocationUtils;

/**
 * Follows the system's location switch: on a providers-changed broadcast it reads whether the GPS
 * or network provider is on and logs each change of that state.
 */
public class LocationServiceStatusReceiver extends BroadcastReceiver {

    private final Context context;
    private Boolean serviceOn;

    public LocationServiceStatusReceiver(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            handleStatusChange(this);
        }
    }

    public static void handleStatusChange(LocationServiceStatusReceiver receiver) {
        boolean on = LocationUtils.isLocationServiceStart(receiver.context);
        if (receiver.serviceOn == null || receiver.serviceOn != on) {
            receiver.serviceOn = on;
            LocateLogUtil.log2Logan("location service " + (on ? "on" : "off"));
        }
    }
}
