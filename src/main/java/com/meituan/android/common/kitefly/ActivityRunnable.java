package com.meituan.android.common.kitefly;

import android.app.Activity;

import com.meituan.android.ptexperience.utils.UiUtils;

/**
 * A shrunk holder: one Runnable type for tasks posted with an activity, its code picks the call.
 * The tree builds only code 1, the survey's delayed hiding of the soft keyboard.
 */
public final class ActivityRunnable implements Runnable {
    public final Activity activity;
    public final int code;

    public ActivityRunnable(Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void run() {
        if (code == 1) {
            UiUtils.hideSoftInput(activity);
        }
    }
}
