/*
 * Starts a Yoda confirmation for a request code on whatever Activity ActivityTracker reports as
 * current. The call is refused with a log line, and no listener callback, when the code is empty,
 * no activity is tracked, or that activity is not a FragmentActivity. Without a caller-supplied
 * listener, a logging-only YodaConfirmListener is used.
 */
package com.meituan.retail.common.android.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * yoda打点验证
 */
public final class YodaConfirmUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showYodaConfirm(@Nullable String requestCode) {
        if (PatchProxy.isSupport(new Object[]{requestCode}, null, changeQuickRedirect, 12002534)) {
            PatchProxy.accessDispatch(new Object[]{requestCode}, null, changeQuickRedirect, 12002534);
            return;
        }
        // The null listener is replaced by a YodaConfirmListener in the two-argument overload.
        showYodaConfirm(requestCode, null);
    }

    public static void showYodaConfirm(@Nullable String requestCode,
                                       @Nullable YodaResponseListener listener) {
        if (PatchProxy.isSupport(new Object[]{requestCode, listener}, null, changeQuickRedirect, 6541797)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, listener}, null, changeQuickRedirect, 6541797);
            return;
        }
        if (TextUtils.isEmpty(requestCode)) {
            LogUtils3.logInfo("YodaUtils", "requestCode invalid, show yoda confirm dialog failed.");
            return;
        }
        // The dialog attaches to the activity current at call time, so calling before any activity
        // is tracked fails with a log line.
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            LogUtils3.logInfo("YodaUtils", "no activity running, show yoda confirm dialog failed.");
            return;
        }
        // YodaConfirm.getInstance takes a FragmentActivity, so a plain Activity is rejected here.
        if (!(currentActivity instanceof FragmentActivity)) {
            LogUtils3.logInfo("YodaUtils", "running activity is not FragmentActivity, show yoda confirm dialog failed.");
            return;
        }
        if (listener == null) {
            listener = new YodaConfirmListener();
        }
        try {
            // Failures here are logged and swallowed; the caller and the listener get no sign that
            // the confirmation never started.
            YodaConfirm.getInstance((FragmentActivity) currentActivity, listener).startConfirm(requestCode);
        } catch (Exception e) {
            LogUtils3.logInfo("YodaUtils", "show yoda confirm dialog failed.");
        }
    }
}
