/*
 * Keeps process-wide privacy consent state in static fields and shows the consent dialog.
 * checkAgreedState reads agreeState from MultiProcessStorage on first use and caches it, while
 * updateAgreeState sets it to 1 and persists the stored marker. showPolicyDialog builds a
 * PrivacyPolicyDialog, routing its dismiss to RefuseDismissListener and its agree action to
 * onAgree. registerPolicyReceiver listens for the RETShowPrivacyPolicy broadcast and reopens the
 * dialog over the current activity with RestartAppCallback. The separate agreed flag is changed
 * only by setAgreed and resetAgreed, and it is the flag the receiver checks, independent of
 * agreeState.
 */
package com.meituan.retail.common.android.privacydlg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.core.android.app.AppContext;
import com.meituan.retail.core.android.app.MultiProcessStorage;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 与隐私政策弹窗相关的helper类
 */

public final class PrivacyDlgHelper {

    /**
     * Tag passed to LogUtils3.logInfoTagged for the consent-flow log lines here and in the
     * listener and callback classes.
     */
    public static final String FLAG_SCN = "scn_launch";
    /**
     * Used as the log tag by PrivacyDlgWebPresenter and returned as the web container's scheme.
     */
    public static final String FLAG_WEBVIEW = "privacyModeWebView";

    /**
     * Read by every PatchProxy.isSupport guard in this class; RefuseDismissListener and
     * RestartAppCallback also read this field instead of declaring their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only showPolicyDialog assigns it, setting it to true before the dialog is built, so it stays
     * true even if showing fails; nothing here clears it.
     */
    public static boolean dialogShown; // 标记私政弹窗是否弹出过

    // 隐私政策的同意状态：
    // 尚未读取时为-1，已同意为1，未同意为0
    public static int agreeState = -1;

    /**
     * Separate from agreeState: only setAgreed and resetAgreed change it, and the broadcast
     * receiver reads it through isAgreed.
     */
    public static boolean agreed;

    /**
     * Persists consent before dismissing, so agreeState is already 1 when the dialog goes away,
     * then logs and invokes the callback if one was given.
     */
    public static void onAgree(PrivacyPolicyCallback callback, DialogInterface dialogInterface) {
        if (PatchProxy.isSupport(new Object[]{callback, dialogInterface}, null, changeQuickRedirect, 6418924)) {
            PatchProxy.accessDispatch(new Object[]{callback, dialogInterface}, null, changeQuickRedirect, 6418924);
            return;
        }

        updateAgreeState();

        dialogInterface.dismiss();
        LogUtils3.logInfoTagged("PrivacyDlgHelper", FLAG_SCN, "onAgree");
        if (callback != null) {
            callback.onDisagree();
        }
    }

    /**
     * 同意隐私政策后，更新相关的缓存
     */
    private static void updateAgreeState() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 7174401)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 7174401);
            return;
        }
        // The in-memory state is set first, so if storage access throws (the exception is caught
        // and logged) this process still reads consent as given; other processes only see it if
        // markPrivacyDialogShown succeeded.
        try {
            agreeState = 1;

            Context context = PageRenderUtils.getAppContext();
            MultiProcessStorage.getInstance(context).markPrivacyDialogShown();
        } catch (Exception e) {
            LogUtils3.logInfo("PrivacyDlgHelper", e.toString());
        }
    }

    public static boolean isAgreed() {
        return agreed;
    }

    /**
     * 检查隐私政策是否已同意
     */
    public static boolean checkAgreedState(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 7017190)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 7017190);
        }

        // Storage is read only while the state is still -1. If the read throws, agreeState stays
        // -1, this call returns false, and the next call retries the read.
        if (agreeState == -1) {
            // 从存储中读取是否已经弹窗展示过
            try {
                boolean shownPrivacyDialog = MultiProcessStorage.getInstance(context).isPrivacyDialogShown();
                agreeState = shownPrivacyDialog ? 1 : 0;
            } catch (Exception e) {
                LogUtils3.logInfo("PrivacyDlgHelper", e.toString());
            }
        }

        // Only state 1 counts as agreed; both 0 and the unread -1 return false.
        return agreeState == 1;
    }

    /**
     * 弹窗展示隐私政策
     *
     * @param fragmentManager 用于展示弹窗的FragmentManager
     * @param callback        弹窗的同意、拒绝回调
     */
    public static void showPolicyDialog(FragmentManager fragmentManager, PrivacyPolicyCallback callback) {
        if (PatchProxy.isSupport(new Object[]{fragmentManager, callback}, null, changeQuickRedirect, 4404259)) {
            PatchProxy.accessDispatch(new Object[]{fragmentManager, callback}, null, changeQuickRedirect, 4404259);
            return;
        }

        // Marked before the dialog is constructed or shown.
        dialogShown = true;

        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.setDismissListener(new RefuseDismissListener(callback));
        dialog.setAgreeListener(dialogInterface -> onAgree(callback, dialogInterface));
        // The dialog is added under the fragment tag "launch_privacy_dialog".
        dialog.show(fragmentManager, "launch_privacy_dialog");
    }

    /**
     * 注册接收隐私政策弹窗广播的receiver
     */
    public static BroadcastReceiver registerPolicyReceiver(@NonNull Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 13736452)) {
            return (BroadcastReceiver) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 13736452);
        }

        // The receiver reacts only to the RETShowPrivacyPolicy action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RETShowPrivacyPolicy");
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //未处于同意状态时，注销receiver
                if (!PrivacyDlgHelper.isAgreed()) {
                    context.unregisterReceiver(this);
                    return;
                }

                //弹出隐私政策弹窗
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                // Skips activities that are finishing or destroyed, since a dialog fragment cannot
                // be shown on them.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    LogUtils3.logInfoTagged("PrivacyDlgHelper", PrivacyDlgHelper.FLAG_SCN, "showPolicyDialog by RETShowPrivacyPolicy");
                    // The current activity must be an AppCompatActivity for this cast to succeed.
                    // The reopened dialog uses RestartAppCallback, so this path goes through its
                    // restart handling.
                    PrivacyDlgHelper.showPolicyDialog(((AppCompatActivity) activity).getSupportFragmentManager(), new RestartAppCallback());
                }
            }
        };
        // The receiver is returned so the caller, which owns the registration, can unregister it
        // later.
        context.registerReceiver(receiver, intentFilter);
        return receiver;
    }

    public static void startApp() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 513016)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 513016);
            return;
        }
        AppContext.getInstance().startApp();
    }

    public static void setAgreed() {
        PrivacyDlgHelper.agreed = true;
    }

    public static void resetAgreed(){
        PrivacyDlgHelper.agreed = false;
    }

    public static boolean isDialogShown() {
        return dialogShown;
    }

}
