/*
 * Wraps the shared UpgradeManager as an UpdateCallback for one activity. The constructor stores
 * the activity weakly, subscribes the two MSI listeners when the router is enabled, and installs
 * itself as the manager's dialog listener; cancel clears that listener again. addListener runs a
 * version check and reports the result through isUpdateAvailable. showUpdateDialog then acts on
 * the manager's current version info, either installing a downloaded APK or showing the dialog.
 * Dialog callbacks feed analytics through reportUpdateResult and tell the JS side when the dialog
 * closes. Every UpgradeChecker method except cancel and onConfirmClicked first asks PatchProxy
 * whether to redirect, and if so dispatches and returns the dispatched result.
 */
package com.meituan.retail.client.android.launchtask.homeready.io.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.upgrade.UpgradeException;
import com.meituan.android.upgrade.UpgradeListener;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.upgrade.ui.UpgradeDialogListener;
import com.meituan.android.upgrade.ui.UpgradeDialogType;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.msi.MsiEventHelper;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.common.android.update.UpdateCallback;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.JsonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级管理器对外暴露的通用升级能力。
 */
public final class UpgradeChecker implements UpgradeDialogListener, UpdateCallback {
    /**
     * Passed to every PatchProxy.isSupport guard below, together with the arguments of the guarded
     * call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 上下文引用
     */
    public WeakReference<Activity> activityRef;

    /**
     * 更新请求来源
     */
    public int fromType;

    public UpgradeChecker(Activity activity, int fromType) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(fromType)}, this, changeQuickRedirect, 574538)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(fromType)}, this, changeQuickRedirect, 574538);
            return;
        }
        activityRef = new WeakReference<>(activity);
        this.fromType = fromType;
        // The subscription listener gets fromType as its request code, so the upgrade request it
        // makes carries the same source as this checker.
        NewestVersionListener subscribeListener = new NewestVersionListener(activity, fromType);
        VersionNotificationListener notificationListener = new VersionNotificationListener(activity);
        // The two MSI events are subscribed only when MscLaunchRouter is enabled; the dialog
        // listener below is set either way.
        if (MscLaunchRouter.isEnabled()) {
            MsiEventHelper.registerEventListener("msc_subscribe_xx_is_newest_version", "imaicai", subscribeListener);
            MsiEventHelper.registerEventListener("msc_mine_update_version_notification", "imaicai", notificationListener);
        }
        // Registers this checker for the shared manager's dialog callbacks (onDialogShown,
        // onCancelClicked, onDialogDismissed); cancel sets the listener back to null.
        UpgradeManager.getInstance().setDialogListener(this);
    }

    @Override
    public void onConfirmClicked() {
    }

    /**
     * 在此回调，更新弹窗已关闭，通知 RN 弹窗关闭
     *
     * @param upgradeDialogType 升级弹窗类型
     * @param versionInfo       版本信息
     */
    @Override
    public void onDialogDismissed(UpgradeDialogType upgradeDialogType, VersionInfo versionInfo) {
        if (PatchProxy.isSupport(new Object[]{upgradeDialogType, versionInfo}, this, changeQuickRedirect, 4836346)) {
            PatchProxy.accessDispatch(new Object[]{upgradeDialogType, versionInfo}, this, changeQuickRedirect, 4836346);
            return;
        }
        notifyWindowCloseToRN();
    }

    /**
     * Publishes an action JSON with a fixed action name and priority 13 through JsHandlerFactory,
     * so the JS page learns that the upgrade dialog closed.
     */
    private void notifyWindowCloseToRN() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16498166)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16498166);
            return;
        }
        LogUtils3.logInfo("update#notifyWindowCloseToRN", "ACTION_RETAIL_POPUP_WINDOW_CLOSE");
        try {
            JSONObject object = new JSONObject();
            object.put("action", "ACTION_RETAIL_POPUP_WINDOW_CLOSE");
            object.put("priority", 13);
            JsHandlerFactory.publish(object);
        } catch (JSONException e) {
        }
    }

    @Override
    public void addListener(final UpdateCallback.UpdateListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, 1774088)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, 1774088);
            return;
        }
        // If the activity has been collected, is finishing or is destroyed, the check is skipped
        // entirely and the listener is never called, not even with false.
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return;
        }
        // fromType 2 sets the first checkUpdate flag and fromType 0 sets the second; any other
        // value passes false for both. Example: fromType 1 gives checkUpdate(false, false, ...).
        UpgradeManager.getInstance().checkUpdate(fromType == 2, fromType == 0, new UpgradeListener() {
            @Override
            public void onSuccess(VersionInfo versionInfo) {
                LogUtils3.logDebug("update#checkUpdate",
                        "onSuccess - fromType: " + fromType
                        + ", versionInfo: "
                        + (versionInfo == null ? "null" : JsonUtils.toJson(versionInfo)));
                // listener may be null.
                if (listener != null) {
                    // versionInfo is passed on only when the availability test holds; otherwise
                    // the listener receives (false, null), the same shape a failed check produces.
                    boolean available = isUpdateAvailable(versionInfo);
                    listener.onVersionChecked(available, available ? versionInfo : null);
                }
            }

            @Override
            public void onFail(UpgradeException e) {
                LogUtils3.logUpdate("onFail - fromType: " + fromType, e);
                if (listener != null) {
                    listener.onVersionChecked(false, null);
                }
            }
        });
    }

    /**
     * 弹出框回调
     *
     * @param upgradeDialogType 升级弹窗类型
     * @param versionInfo       版本信息
     */
    @Override
    public void onDialogShown(UpgradeDialogType upgradeDialogType, VersionInfo versionInfo) {
        if (PatchProxy.isSupport(new Object[]{upgradeDialogType, versionInfo}, this, changeQuickRedirect, 2682257)) {
            PatchProxy.accessDispatch(new Object[]{upgradeDialogType, versionInfo}, this, changeQuickRedirect, 2682257);
            return;
        }
        // A shown dialog is reported as a view, except when fromType is 2.
        reportUpdateResult(true);
    }

    /**
     * 弹出框回调
     *
     * @param upgradeDialogType 升级弹窗类型
     * @param versionInfo       版本信息
     */
    @Override
    public void onCancelClicked(UpgradeDialogType upgradeDialogType, VersionInfo versionInfo) {
        if (PatchProxy.isSupport(new Object[]{upgradeDialogType, versionInfo}, this, changeQuickRedirect, 2742125)) {
            PatchProxy.accessDispatch(new Object[]{upgradeDialogType, versionInfo}, this, changeQuickRedirect, 2742125);
            return;
        }
        // A cancel is reported as a click, again skipped when fromType is 2.
        reportUpdateResult(false);
    }

    /**
     * Detaches this handler from the upgrade manager's dialog events, which its constructor set.
     */
    @Override
    public void cancel() {
        // Clears the listener unconditionally, without checking that this instance is still the
        // one the manager holds.
        UpgradeManager.getInstance().setDialogListener(null);
    }

    /**
     * Acts on the info the manager currently stores, not the info addListener's callback received,
     * so it has an effect only once that stored info passes isUpdateAvailable.
     */
    public void showUpdateDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1547206)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1547206);
            return;
        }
        Activity activity = activityRef.get();
        if (isActivityUnavailable(activity)) {
            return;
        }
        VersionInfo versionInfo = UpgradeManager.getInstance().getVersionInfo();
        if (!isUpdateAvailable(versionInfo)) {
            return;
        }
        // In silent mode (fromType 2), a non-forced update whose APK is already downloaded is
        // installed without a dialog. A forced update, a missing APK or any other fromType falls
        // through to showUpgradeDialog with the silent flag.
        boolean isSilence = this.fromType == 2;
        try {
            if (isSilence && versionInfo.forceupdate == 0 && UpgradeManager.getInstance().isApkDownloaded(activity, versionInfo)) {
                UpgradeManager.getInstance().installApk(activity, versionInfo);
            } else {
                UpgradeManager.getInstance().showUpgradeDialog(versionInfo, isSilence);
            }
        } catch (Exception e) {
            // Any exception from the download check, the install or the dialog is logged with the
            // serialized version info and is not rethrown.
            LogUtils3.logErrorWithCause("update#showUpdateDialog",
                    "fromType: " + fromType + ", versionInfo: " + JsonUtils.toJson(versionInfo), e);
        }
    }

    public boolean isActivityUnavailable(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 4167556)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 4167556);
        }
        // The null test comes first, so the finishing and destroyed checks never run on a
        // collected reference.
        return (activity == null) || activity.isFinishing() || activity.isDestroyed();
    }

    public boolean isUpdateAvailable(VersionInfo versionInfo) {
        if (PatchProxy.isSupport(new Object[]{versionInfo}, this, changeQuickRedirect, 7327777)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{versionInfo}, this, changeQuickRedirect, 7327777);
        }
        // All four conditions must hold: info present, a non-empty HTTPS URL, an installed version
        // code strictly below currentVersion, and isUpdated. Example: installed 1200 against
        // currentVersion 1300 passes, while 1300 against 1300 fails.
        return versionInfo != null && !TextUtils.isEmpty(versionInfo.appHttpsUrl) &&
                com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().getAppVersionCode() < versionInfo.currentVersion && versionInfo.isUpdated;
    }

    public void reportUpdateResult(boolean result) {
        if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, 2776858)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, 2776858);
            return;
        }
        // Source 2 is the silent path, so shown and cancel events from it are never reported.
        if (fromType == 2) {
            return;
        }
        String pageName = com.meituan.retail.common.android.report.ReportContext.getInstance().getPageName();
        if (result) {
            com.meituan.retail.common.android.report.ChaoshiReporter.reportDefaultView(pageName, "b_chaoshi_7orbm3k5_mv");
        } else {
            com.meituan.retail.common.android.report.ChaoshiReporter.reportDefaultClick(pageName);
        }
    }
}
