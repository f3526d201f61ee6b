/*
 * Runnable that shows a fixed copy-confirmation message as a bottom-centred snackbar on the given
 * activity, raised 20 dp from the bottom.
 */
package com.meituan.msi.util;

import android.app.Activity;
import android.view.Gravity;

import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;
    public final int duration;
    public final int type;

    public ToastRunnable(Activity activity) {
        this.activity = activity;
        this.message = "内容已复制";
        this.duration = -1;
        this.type = 2;
    }

    @Override
    public final void run() {
        int i;
        // A duration of zero becomes Integer.MAX_VALUE before reaching the builder; other values,
        // including the -1 set by the constructor, pass through unchanged.
        if (this.duration == 0) {
            i = Integer.MAX_VALUE;
        } else {
            i = this.duration;
        }

        // With a null activity, run does nothing.
        if (this.activity != null) {
            SnackbarBuilder snackbarBuilder = SnackbarBuilder.makeWithActivity(this.activity, this.message, i);
            snackbarBuilder.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            snackbarBuilder.setShowType(this.type);
            snackbarBuilder.setMargins2(0, 0, 0, DisplayUtils.intDpToPx(20));
            snackbarBuilder.show();
        }
    }
}
