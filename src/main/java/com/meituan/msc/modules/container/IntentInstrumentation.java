package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

/**
 * A mini-program route handler in the activity-start hook: it may take over a started intent
 * (intercept) and is told when an activity is created or resumed.
 */
public class IntentInstrumentation extends MTInstrumentation {

    public final Context context;

    public IntentInstrumentation(Context context) {
        this.context = context;
    }

    /** True when the intent was taken over and must not start as it is. */
    public boolean intercept(Context context, Intent intent, boolean isLaunch) {
        return false;
    }

    /** Told after an activity is created; true when this handler acted on it. */
    public boolean onActivityCreated(Activity activity, Bundle savedInstanceState) {
        return false;
    }

    /** Told after an activity is resumed; true when this handler acted on it. */
    public boolean onActivityResumed(Activity activity) {
        return false;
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

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        super.callActivityOnCreate(activity, icicle);
        onActivityCreated(activity, icicle);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);
        onActivityResumed(activity);
    }
}
