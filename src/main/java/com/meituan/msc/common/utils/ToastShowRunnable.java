/*
 * Shows a message as a snackbar on the top activity when run, anchored bottom-centre with show
 * type 2. If no activity is on top, it does nothing. When the toast-position switch is on, the
 * snackbar is lifted 180dp above the bottom, converted to px for that activity.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.view.Gravity;

import com.meituan.msc.modules.container.ActivityStack;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

/**
 * 展示Toast
 */
public final class ToastShowRunnable implements Runnable {
    public final String message;
    public final int duration;
    public final int type;

    public ToastShowRunnable(String message, int duration) {
        this.message = message;
        this.duration = duration;
        // Every instance uses show type 2, since the constructor offers no other.
        this.type = 2;
    }

    @Override
    public void run() {
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            return;
        }
        SnackbarBuilder build = SnackbarBuilder.makeWithActivity(activity, message, duration);
        build.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        build.setShowType(type);
        if (MSCHornRollbackConfig.isToastPositionAdjustEnabled()) {
            int dropYOffset = SnackbarBuilder.dpToPx(activity, 180.0f);
            build.setMargins2(0, 0, 0, dropYOffset);
        }
        build.show();
    }
}
