package com.sankuai.meituan.arbiter.hook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

/**
 * A link that looks at, and may rewrite, the intent of each activity start before it is handed
 * on. A start that intercept answers true for is dropped.
 */
public class IntentInstrumentation extends MTInstrumentation {
    public final Context context;

    public IntentInstrumentation(Context context) {
        this.context = context;
    }

    /**
     * Rewrites the intent in place; true means the start was handled here.
     */
    public boolean processIntent(Context context, Intent intent) {
        return false;
    }

    /**
     * @param isLaunch true when an activity is being started
     */
    public boolean intercept(Context context, Intent intent, boolean isLaunch) {
        return processIntent(context, intent);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        if (intent != null && intercept(who, intent, true)) {
            return null;
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options) {
        if (intent != null && intercept(who, intent, true)) {
            return null;
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
        if (intent != null && intercept(who, intent, true)) {
            return null;
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }
}
