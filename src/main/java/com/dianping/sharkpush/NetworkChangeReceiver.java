/*
 * Forwards network changes to the given handler: when a network is available, any pending 1004
 * message is removed and a new one is sent with arg1 0 and arg2 1, so only the latest stays
 * queued. Broadcasts without a network send nothing.
 */
package com.dianping.sharkpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dianping.nvnetwork.util.NetworkUtils;

/**
 *
 * 网络变化广播接收器
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private Handler handler;

    NetworkChangeReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            handler.removeMessages(1004);
            Message msg = handler.obtainMessage(1004, 0, 1);
            handler.sendMessage(msg);
        }
    }
}
