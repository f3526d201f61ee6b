/*
 * Receives a broadcast and copies its floatViewStatus boolean extra into the static
 * FloatViewBridgeImpl.floatViewStatus, then logs the new value.
 */
package com.dianping.live.live.floatBridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.live.live.utils.LiveLog;

public class MMPFloatBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent carries no such extra, the flag is set to false.
        FloatViewBridgeImpl.floatViewStatus = intent.getBooleanExtra("floatViewStatus", false);
        LiveLog.log(LiveLog.TAG, "receive mmp-float-view-status-action floatViewStatus:" + FloatViewBridgeImpl.floatViewStatus);
    }
}
