package com.sankuai.waimai.addrsdk.utils.toast;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts of the address pages; none for an empty message or a finishing page. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Activity activity, String msg) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
