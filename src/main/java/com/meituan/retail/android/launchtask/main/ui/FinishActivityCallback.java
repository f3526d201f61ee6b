package com.meituan.retail.android.launchtask.main.ui;

import android.app.Activity;

import com.meituan.passport.s0;

/**
 * Finishes the given activity when passport invokes the callback.
 */
public class FinishActivityCallback implements s0.f {

    public final Activity activity;

    public FinishActivityCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void b() {
        activity.finish();
    }
}
