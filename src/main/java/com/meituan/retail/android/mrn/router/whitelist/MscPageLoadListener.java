/*
 * Handles the MSC launch event that MscLaunchRouter registers for: it hides the loading view held
 * by the router, then reports the first launch's duration from the event's time field. It reads
 * and writes the router's static mscPageLoaded, launchStartTime and msiListener fields, so
 * MscLaunchRouter.startLaunchTimer must run before the event for a duration to be reported.
 */
package com.meituan.retail.android.mrn.router.whitelist;

import com.google.gson.JsonObject;
import com.meituan.msi.event.MsiEventListener;
import com.meituan.msi.MsiEventHelper;
import com.meituan.retail.android.plugin.LoadingPluginImpl;
import com.meituan.retail.android.plugin.LoadingPlugin;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MscPageLoadListener implements MsiEventListener {

    public MscPageLoadListener() {
    }

    @Override
    public final void onEvent(String str, String str2, JsonObject jsonObject, String str3) {
        Object[] objArr = {str, str2, jsonObject, str3};
        ChangeQuickRedirect changeQuickRedirect2 = MscLaunchRouter.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 3660161)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 3660161);
        } else {
            // Hide the loading view first, then report the launch duration once per launch
            Object[] objArr2 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect3 = MscLaunchRouter.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 4309106)) {
                PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 4309106);
            } else {
                Logger2.logInfo(MscLaunchRouter.logTag, "dismissLoading");
                LoadingPlugin plugin = MscLaunchRouter.loadingPlugin;
                if (plugin != null) {
                    ((LoadingPluginImpl) plugin).dismissLoading();
                }
            }
            // The flag is set before the start-time check, so the timeout and onAppTerminate
            // report nothing more for this launch, even when no duration can be computed.
            if (!MscLaunchRouter.mscPageLoaded) {
                MscLaunchRouter.mscPageLoaded = true;
                if (MscLaunchRouter.launchStartTime == 0L) {
                    MCCodeLog.getInstance().e(MscLaunchRouter.logTag, "没有monitorMscLaunch,startTime为0，进入handleMscPageLoaded");
                } else {
                    Logger2.logInfo(MscLaunchRouter.logTag, "handleMscPageLoaded：" + jsonObject.toString());
                    // Example: a time of 5,200 with launchStartTime 3,000 reports 2,200 ms. A time
                    // that cannot be read as a long is logged and skipped.
                    if (jsonObject.has("time") && !jsonObject.get("time").isJsonNull()) {
                        try {
                            long duration = jsonObject.get("time").getAsLong() - MscLaunchRouter.launchStartTime;
                            MscLaunchRouter.reportLaunchEvent("launch", MscLaunchRouter.launchStartTime, duration);
                        } catch (Exception e) {
                            Logger2.logErrorWithCause(MscLaunchRouter.logTag, "Error parsing launch time", e);
                        }
                    } else {
                        Logger2.logWarn(MscLaunchRouter.logTag, "Missing or null 'time' in data");
                    }
                    // The listener unregisters only after a timed launch. With a start time of 0
                    // it stays registered, and later events just dismiss the loading view until
                    // startLaunchTimer clears the flag.
                    MsiEventHelper.unregisterEventListener("xx_msc_appLaunch", "imaicai", MscLaunchRouter.msiListener);
                }
            }
        }
    }
}
