/*
 * Privacy helpers for rebuilding an Intent as a view intent and for keeping the
 * personal-recommendation setting. The setting flows from the server through queryRecommendStatus
 * and PersonalRecommendCallback into saveRecommendSetting, which stores it as JSON.
 * generateRecommendSetting instead derives a starting value from a legacy close timestamp. All
 * storage goes through StorageUtil with the application context from AppInitManager.
 */
package com.meituan.retail.common.android.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.Gson;
import com.meituan.retail.c.android.api.IPersonalRecommendService;
import com.meituan.retail.c.android.launchtask.main.io.privacy.model.PrivacyTipsSetting;
import com.meituan.retail.c.android.model.privacy.PrivacyStatus;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.privacy.PermissionCallback;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.schedulers.Schedulers;

public final class PrivacyUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static boolean recommendAllowed = false;

    /**
     * Copies only the component, data, extras, action and package into a new Intent, so
     * originIntent must be non-null. The original's flags and categories are dropped, the DEFAULT
     * category is added, and a missing action becomes VIEW. For example, an intent with no action
     * and FLAG_ACTIVITY_CLEAR_TOP comes back with action VIEW and only FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent toViewIntent(Intent originIntent) {
        Object[] objArr = {originIntent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 187910)) {
            return (Intent) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 187910);
        } else {
            Intent viewIntent = new Intent();
            viewIntent.setComponent(originIntent.getComponent());
            viewIntent.setData(originIntent.getData());
            if (originIntent.getExtras() != null) {
                viewIntent.putExtras(originIntent.getExtras());
            }
            if (originIntent.getAction() == null) {
                viewIntent.setAction("android.intent.action.VIEW");
            } else {
                viewIntent.setAction(originIntent.getAction());
            }
            viewIntent.addCategory("android.intent.category.DEFAULT");
            // The intent can then be started from a non-activity context.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setPackage(originIntent.getPackage());
            return viewIntent;
        }
    }

    /**
     * Fires the query and returns at once; the outcome is handled asynchronously by
     * PersonalRecommendCallback.
     */
    public static void queryRecommendStatus(PrivacyTipsSetting tipsSetting) {
        Object[] objArr = {tipsSetting};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 14224821)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 14224821);
        } else {
            queryRecommendStatus(tipsSetting, null);
        }
    }

    private static void queryRecommendStatus(PrivacyTipsSetting tipsSetting, PermissionCallback callback) {
        Object[] objArr = {tipsSetting, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 364166)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 364166);
            return;
        }
        Logger2.logInfo("MCPrivacyUtils", "Query personal recommend status from server...");
        // The request is subscribed on the Rx io scheduler with no observeOn. The callback, and
        // the save it performs, therefore run on the thread the response is delivered on, not on
        // the caller's thread.
        Networks.getService(IPersonalRecommendService.class).getPersonalRecommendInfo(tipsSetting).subscribeOn(Schedulers.io()).subscribe(new PersonalRecommendCallback());
    }

    /**
     * Starts from closeStatus 0 and operateTime 0, then migrates the legacy
     * "personalRecommendClose" value if present. The result is returned but not saved; pass it to
     * saveRecommendSetting to persist it.
     */
    public static PrivacyStatus generateRecommendSetting() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 2020469)) {
            return (PrivacyStatus) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 2020469);
        }
        Logger2.logInfo("MCPrivacyUtils", "generateRecommendSetting");
        PrivacyStatus status = new PrivacyStatus();
        status.closeStatus = 0;
        status.operateTime = 0L;
        // migrate the legacy close timestamp, then drop the old key
        String recommendCloseStr = StorageUtil.getSharedValue(AppInitManager.getAppContext(), "personalRecommendClose");
        if (!TextUtils.isEmpty(recommendCloseStr)) {
            Logger2.logInfo("MCPrivacyUtils", "convert recommendCloseStr: " + recommendCloseStr);
            // A timestamp above zero marks the setting closed at that time: "12345" gives
            // closeStatus 1 and operateTime 12345. A value that parses to 0 or less keeps the open
            // defaults.
            long closeTime = StringParser.parseLong(recommendCloseStr, 0L);
            if (closeTime > 0) {
                status.closeStatus = 1;
                status.operateTime = closeTime;
            }
            // Cleared whenever the value was non-empty, even if it held no usable timestamp, so a
            // second call finds nothing and returns the defaults.
            StorageUtil.clearShareValue(AppInitManager.getAppContext(), "personalRecommendClose");
        }
        return status;
    }

    /**
     * Serializes the whole PrivacyStatus with Gson and stores it under "personalRecommendSetting"
     * on the caller's thread. The JSON is also logged through logInfo, so it reaches Logan.
     */
    public static void saveRecommendSetting(PrivacyStatus recommendSetting) {
        Object[] objArr = {recommendSetting};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 2644659)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 2644659);
            return;
        }
        String jsonStr = new Gson().toJson(recommendSetting);
        StorageUtil.putSharedValue(AppInitManager.getAppContext(), "personalRecommendSetting", jsonStr, 1);
        Logger2.logInfo("MCPrivacyUtils", "saveRecommendSetting: " + jsonStr);
    }
}
