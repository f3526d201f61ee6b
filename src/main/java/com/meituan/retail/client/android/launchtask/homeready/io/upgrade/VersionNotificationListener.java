/*
 * Answers each MSI version-notification event that UpgradeChecker subscribed it to by requesting
 * an upgrade for its activity with UPDATE_ACTION.
 */
package com.meituan.retail.client.android.launchtask.homeready.io.upgrade;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.neo.UpdateCallbacks;
import com.meituan.msi.event.MsiEventListener;

public final class VersionNotificationListener implements MsiEventListener {
    public final Activity activity;

    public VersionNotificationListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String type, String businessId, JsonObject jsonObject, String appId) {
        // The request code is always 2, independent of the fromType of the checker that registered
        // this listener, and the event payload is ignored.
        com.meituan.retail.elephant.initimpl.app.AppInitManager.requestUpgrade(activity, 2, UpdateCallbacks.UPDATE_ACTION);
    }
}
