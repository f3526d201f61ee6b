/*
 * Receives the outcome of a base package fetch for one of two flavours, chosen by quickJsEnabled,
 * and passes it on to the loader. Both outcomes first reset that flavour's fetch state on the
 * loader to 0. A null resource is handled as a failure. A real resource stores a fixed version
 * string in the "msc_version" preferences, then replays the success to every callback queued on
 * the loader for the same flavour and empties that queue.
 */
package com.meituan.msc.modules.update.pkg;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.callback.MSCLoadCallback;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 基础库的fetch结果回调
 */
public final class FetchBasePackageCallback implements MSCLoadCallback {

    private static final String TAG = "PackageLoadManager";

    public final BasePackageLoader loadManager;
    public final String packageName;
    public final boolean quickJsEnabled;

    public FetchBasePackageCallback(BasePackageLoader loadManager, String packageName, boolean quickJsEnabled) {
        this.loadManager = loadManager;
        this.packageName = packageName;
        this.quickJsEnabled = quickJsEnabled;
    }

    @Override
    public final void onFail(MSCLoadExeption e) {
        // The reset runs before the failure is passed on, so anything notifyFetchFailed triggers
        // already sees the state at 0.
        loadManager.getFetchState(quickJsEnabled).set(0);
        // A null exception gives a message that ends right after the colon.
        String errorMessage = "fetch LatestBasePackage failed:" + (e == null ? "" : e.toString());
        MSCLogger.info(TAG, errorMessage);
        BasePackageLoader.notifyFetchFailed(loadManager, packageName, errorMessage, e, quickJsEnabled);
    }

    @Override
    public final void onSuccess(@Nullable DDResource ddResource) {
        loadManager.getFetchState(quickJsEnabled).set(0);
        if (ddResource == null) {
            MSCLogger.d(TAG, "bundle", "doFetchBasePackage failed,ddResource is null");
            BasePackageLoader.notifyFetchFailed(loadManager, packageName, "doFetchBasePackage failed,ddResource is null", null, quickJsEnabled);
        } else {
            MSCLogger.d(TAG, "doFetchBasePackage success:", ddResource);
            // 缓存当前 MSC AAR 版本
            SharedPreferences sharedPreferences = MSCEnvHelper.getSharedPreferences("msc_version");
            // With the QuickJs version switch on and quickJsEnabled true, the value goes under
            // "quick_js_aar_version"; every other combination writes "aar_version". Each branch
            // logs the stored value before writing, so the log shows the old value next to the new
            // one, and apply() persists asynchronously.
            String versionKey = "aar_version";
            if (MSCHornRollbackConfig.isQuickJsAarVersionEnabled()) {
                if (quickJsEnabled) {
                    versionKey = "quick_js_aar_version";
                }
                MSCLogger.d(TAG, "cacheMSCAARVersion", sharedPreferences.getString(versionKey, null), "1.96.5-maicai");
                sharedPreferences.edit().putString(versionKey, "1.96.5-maicai").apply();
            } else {
                MSCLogger.d(TAG, "cacheMSCAARVersion", sharedPreferences.getString("aar_version", null), "1.96.5-maicai");
                sharedPreferences.edit().putString("aar_version", "1.96.5-maicai").apply();
            }
            for (MSCLoadCallback callback : loadManager.getPendingCallbacks(quickJsEnabled)) {
                callback.onSuccess(ddResource);
            }
            // The queue is emptied only after every queued callback has run; clearing it first
            // would leave nothing to replay.
            loadManager.getPendingCallbacks(quickJsEnabled).clear();
        }
    }
}
