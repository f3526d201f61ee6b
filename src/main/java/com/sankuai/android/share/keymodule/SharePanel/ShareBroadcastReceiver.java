/*
 * One-shot local broadcast receiver that shows a snackbar message in the activity it was created
 * for. It unregisters itself on the first broadcast it receives while that activity is alive. It
 * then reads the message and showBottom extras and displays the message centred or near the
 * bottom.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.ref.WeakReference;

public class ShareBroadcastReceiver extends BroadcastReceiver {
    /**
     * The activity is held weakly, so this receiver does not keep it from being collected.
     */
    public WeakReference<Activity> activityRef;

    public ShareBroadcastReceiver(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Activity activity = this.activityRef.get();
        // If the activity is gone or finishing, nothing happens and the receiver stays registered.
        if (activity != null && !activity.isFinishing()) {
            // Unregistering comes before the intent checks, so even a null intent or empty message
            // uses up the receiver.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
            if (intent == null) {
                return;
            }
            String message;
            if (intent.hasExtra("message")) {
                message = intent.getStringExtra("message");
            } else {
                message = "";
            }
            boolean showBottom;
            if (intent.hasExtra("showBottom")) {
                showBottom = intent.getBooleanExtra("showBottom", false);
            } else {
                showBottom = false;
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }

            SnackbarBuilder builder = new SnackbarBuilder(activity, message, -1);
            // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL and 17 is Gravity.CENTER; the bottom
            // position also gets a 50dp bottom margin.
            builder.setGravity(showBottom ? 81 : 17);
            builder.setMargins2(0, 0, 0, showBottom ? ShareImageUtils.dpToPx(context, 50.0F) : 0);
            builder.show();
        }
    }
}
