/*
 * Shows a snackbar on an activity when a local broadcast carries a message. The receiver holds the
 * activity weakly. On its first delivery while the activity is alive and not finishing, it
 * unregisters itself from LocalBroadcastManager, so it handles at most one such broadcast. The
 * extras "message" and "showBottom" choose the text and whether the bar sits at the bottom with a
 * margin or in the centre.
 */
package com.sankuai.android.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.ref.WeakReference;

/**
 * 分享回调页面Broadcast
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Weak, so the receiver does not keep a closed activity alive.
     */
    public WeakReference<Activity> activityRef;

    public ShareBroadcastReceiver(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, "f1d858d2812b68a4c431f3704153ef19", 4611686018427387904L, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, "f1d858d2812b68a4c431f3704153ef19", new Class[]{Activity.class}, Void.TYPE);
        } else {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect, false, "e91e18c6c16b63ad86363205f6970730", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, patchRedirect, false, "e91e18c6c16b63ad86363205f6970730", new Class[]{Context.class, Intent.class}, Void.TYPE);
            return;
        }
        Activity activity = activityRef.get();
        // Returns before unregistering, so a dead or finishing activity leaves the receiver
        // registered.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Unregistering before reading the intent makes this receiver one-shot, even for a null
        // intent or one without a message.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
        if (intent != null) {
            String message = "";
            // Missing extras keep the defaults "" and false; a null message string is also caught
            // by the isEmpty check.
            if (intent.hasExtra("message")) {
                message = intent.getStringExtra("message");
            }
            boolean showBottom = false;
            if (intent.hasExtra("showBottom")) {
                showBottom = intent.getBooleanExtra("showBottom", false);
            }
            if (!TextUtils.isEmpty(message)) {
                // Example: showBottom true puts the bar at bottom centre with a 50dp bottom margin
                // converted to pixels; false centres it with no margin.
                int offset = showBottom ? ShareImageUtils.dpToPx(activity, 50f) : 0;
                new SnackbarBuilder(activity, message, -1).setGravity(showBottom ? Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL : Gravity.CENTER).setMargins2(0, 0, 0, offset).show();
            }
        }
    }
}
