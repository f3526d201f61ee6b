/*
 * Handles updates of the imaicai_app_configs Horn key, which HornTask registers. The JSON text is
 * parsed once, and the same object is passed to several config holders: the whole object goes to
 * storage, two string entries refresh the API and MSC routing whitelists, timed switches are
 * reloaded, the app icon switcher gets its sub-object, and the long-tail monitor reloads. The
 * enabled flag is only written to the log, so any non-null string is processed.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.common.android.app.config.TimedSwitches;
import com.meituan.retail.android.appicon.AppIconSwitcher;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.app.android.network.interceptors.ApiWhitelistConfig;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.longtail.LongTailMonitor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

// 客户端新增配置，用于普通配置[开关或者数据]

public final class AppConfigCallback implements HornCallback {
    private final Application application;

    public AppConfigCallback(Application application) {
        this.application = application;
    }

    @Override
    public void onChanged(boolean enabled, String s) {
        ChangeQuickRedirect redirect = HornTask.changeQuickRedirect;
        // When PatchProxy reports a redirect for method id 1856239, the call goes to
        // accessDispatch with the application, the flag packed as a byte of 1 or 0, and the
        // string, and the local body does not run.
        if (PatchProxy.isSupport(new Object[]{application, new Byte(enabled ? (byte) 1 : (byte) 0), s}, null, redirect, 1856239)) {
            PatchProxy.accessDispatch(new Object[]{application, new Byte(enabled ? (byte) 1 : (byte) 0), s}, null, redirect, 1856239);
        } else {
            Logger2.logInfo("retail_horn", "imaicai_app_configs enable:" + enabled + ", result:" + s);

            // Steps run in order. A JSONException stops the steps that follow, while the earlier
            // steps stay applied. A null string applies none of them.
            if (s == null) {
                return;
            }
            try {
                JSONObject configObj = new JSONObject(s);
                //写入StorageConfig
                StorageConfig.getInstance().saveToStorage(configObj);
                //M地址白名单更新
                ApiWhitelistConfig.updateConfig(configObj.optString("location_whitelist_v2"));
                // optString returns an empty string for an absent key, so both whitelist updaters
                // are still called, with "" rather than null.
                MscLaunchRouter.updateWhiteList(configObj.optString("com.meituan.retail.msc_path_map"));
                //开关时间段配置
                TimedSwitches.loadTimedSwitches();

                // optJSONObject gives null for a missing key or a non-object value, and
                // applyConfig receives that null.
                AppIconSwitcher.getInstance().applyConfig(application, configObj.optJSONObject("com.meituan.retail.appicon"));
                LongTailMonitor.getInstance().reloadConfig();

            } catch (JSONException e) {
            }
        }
    }
}
