package com.meituan.android.neohybrid.neo.nsr;

import android.content.Context;

import com.meituan.cronet.nativec.CronetNativeDNS;

/**
 * A task run with a context, chosen by type. Type 1: a connectivity change reached the Cronet DNS
 * receiver, so its pre-resolved hosts are dropped when the network generation changed.
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final int type;

    public ContextTask(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 1) {
            CronetNativeDNS.checkNetworkChange(context);
        }
    }
}
