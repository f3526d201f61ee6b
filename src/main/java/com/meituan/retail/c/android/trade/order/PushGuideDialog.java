package com.meituan.retail.c.android.trade.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.meituan.retail.c.android.trade.R;

/**
 * Asks the user, after an order, to turn on notifications; the positive button opens the app's
 * notification settings. Nothing is shown when they are on already.
 */
public final class PushGuideDialog {

    /** The page's listeners: told when the dialog shows and which button was pressed. */
    public static class Config {
        public DialogInterface.OnShowListener showListener;
        public DialogInterface.OnClickListener clickListener;
    }

    private PushGuideDialog() {
    }

    public static void show(Activity activity, Config config) {
        if (activity == null || activity.isFinishing() || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
            }
            if (config.clickListener != null) {
                config.clickListener.onClick(dialog, which);
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.trade_push_guide_title)
                .setMessage(R.string.trade_push_guide_message)
                .setPositiveButton(R.string.trade_push_guide_open, onClick)
                .setNegativeButton(R.string.trade_push_guide_later, onClick)
                .create();
        dialog.setOnShowListener(config.showListener);
        dialog.show();
    }
}
