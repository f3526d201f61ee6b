package com.dianping.networklog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sankuai.android.jarvis.Jarvis;

/**
 * Registered by InitTask for connectivity changes: on each change it resends the pending uploads
 * through LogSendTask, off the main thread.
 */
public final class ConnectivityHolder extends BroadcastReceiver {

    public ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        Jarvis.newThread("LoganConnectivity", new LogSendTask(this)).start();
    }
}
