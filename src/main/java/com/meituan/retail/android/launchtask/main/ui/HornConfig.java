/*
 * Gives the Horn SDK its collaborators. The uuid and shark push clients come from their managers'
 * shared instances, while getMonitor builds a new EmptyHornMonitor on each call, so Horn
 * monitoring does nothing.
 */
package com.meituan.retail.android.launchtask.main.ui;

public final class HornConfig extends com.meituan.android.common.horn.HornManager {

    @Override
    public final com.meituan.android.common.horn.extra.uuid.UuidClientApi getUuid() {
        return com.meituan.android.common.horn.extra.uuid.UuidManager.getInstance().getClient();
    }

    @Override
    public final com.meituan.android.common.horn.extra.sharkpush.SharkPushClientApi getSharkPush() {
        return com.meituan.android.common.horn.extra.sharkpush.SharkPushManager.getInstance().getClient();
    }

    @Override
    public final com.meituan.android.common.horn.extra.monitor.HornMonitor getMonitor() {
        return new EmptyHornMonitor();
    }
}
