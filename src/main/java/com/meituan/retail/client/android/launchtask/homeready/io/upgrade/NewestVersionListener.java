/*
 * Bridges MSI events to an upgrade request. publishNewestVersion sends a JSON flag as the
 * msc_xx_is_newest_version event. An instance registered by UpgradeChecker answers each
 * subscription event by asking AppInitManager for an upgrade, using the stored activity and
 * request code.
 */
package com.meituan.retail.client.android.launchtask.homeready.io.upgrade;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.neo.UpdateCallbacks;
import com.meituan.msi.MsiEventHelper;
import com.meituan.msi.event.MsiEventListener;

public final class NewestVersionListener implements MsiEventListener {
    public final Activity activity;
    public final int requestCode;

    public static void publishNewestVersion(boolean isNewestVersion) {
        JsonObject objectJsResult = new JsonObject();
        objectJsResult.addProperty("isNewestVersion", !isNewestVersion);
        MsiEventHelper.sendEvent("msc_xx_is_newest_version", "imaicai", objectJsResult, true);
    }

    public NewestVersionListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onEvent(String type, String businessId, JsonObject jsonObject, String appId) {
        // The event's type, payload and ids are ignored, so every event triggers the same request
        // with LOG_ACTION.
        com.meituan.retail.elephant.initimpl.app.AppInitManager.requestUpgrade(activity, requestCode, UpdateCallbacks.LOG_ACTION);
    }
}
