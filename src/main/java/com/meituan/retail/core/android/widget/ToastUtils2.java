/*
 * Shows short messages as a snackbar with a 10 dp corner radius on the activity ActivityTracker
 * reports as current. The resource and String variants resolve their text and pass it to
 * showToast. Nothing is shown for empty text or when there is no current activity.
 */
package com.meituan.retail.core.android.widget;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public final class ToastUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showToast(CharSequence msg) {
        if (PatchProxy.isSupport(new Object[]{msg, -1}, null, changeQuickRedirect, 15737822)) {
            PatchProxy.accessDispatch(new Object[]{msg, -1}, null, changeQuickRedirect, 15737822);
            return;
        }

        // TextUtils.isEmpty treats null and zero-length text alike, so neither shows anything.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        SnackbarBuilder builder = null;
        if (null != ActivityTracker.getInstance().getCurrentActivity()) {
            builder = new SnackbarBuilder(ActivityTracker.getInstance().getCurrentActivity(), msg, -1);
        }
        // With no current activity there is nowhere to attach the snackbar, so the message is
        // dropped without error.
        if (builder == null) {
            return;
        }
        // The corner radius is converted with the application context, not the activity.
        builder.setCornerRadius(ScreenUtils.dpToPx(AppInitManager.getAppContext(), 10));
        builder.show();
    }

    public static void showToastRes(@StringRes int stringId) {
        if (PatchProxy.isSupport(new Object[]{stringId}, null, changeQuickRedirect, 10138277)) {
            PatchProxy.accessDispatch(new Object[]{stringId}, null, changeQuickRedirect, 10138277);
            return;
        }
        // getText returns a CharSequence, so any styling in the string resource reaches the
        // snackbar.
        showToast(AppInitManager.getAppContext().getText(stringId));
    }

    public static void showToastText(String info) {
        if (PatchProxy.isSupport(new Object[]{info}, null, changeQuickRedirect, 3458218)) {
            PatchProxy.accessDispatch(new Object[]{info}, null, changeQuickRedirect, 3458218);
            return;
        }
        showToast(info);
    }
}
