/*
 * Closes the given activity once the user-lock handler reports that it has handled the lock.
 * PayUserLockHandler creates one of these for each lock exception, wrapping the activity that
 * raised it.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Activity;

import com.meituan.passport.UserLockHandler;

public class FinishActivityCallback implements UserLockHandler.Callback {

    public final Activity activity;

    public FinishActivityCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onHandled() {
        activity.finish();
    }
}
