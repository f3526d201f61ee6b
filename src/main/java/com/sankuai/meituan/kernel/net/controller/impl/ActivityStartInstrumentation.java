/*
 * Hooks every activity launch made through this instrumentation so that the target intent's data
 * URI is reported to NetRequestController.onPageChanged before the launch goes ahead. Each
 * execStartActivity overload, whether its target is an Activity, a Fragment or a String and with
 * or without options or a user handle, first calls recordDeepLink and then passes its arguments
 * unchanged to MTInstrumentation, whose result it returns.
 */
package com.sankuai.meituan.kernel.net.controller.impl;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

import com.sankuai.meituan.arbiter.hook.MTInstrumentation;
import com.sankuai.meituan.kernel.net.controller.NetRequestController;

public final class ActivityStartInstrumentation
extends MTInstrumentation {
    /**
     * Only intents that carry a data URI are reported. Any Throwable is swallowed, including a
     * NullPointerException from a null intent or a failure inside the controller, so page tracking
     * can never stop an activity from starting.
     */
    public final void recordDeepLink(Intent intent) {
        try {
            if (intent.getData() != null) {
                NetRequestController.getInstance().onPageChanged(intent.getData());
            }
        }
        catch (Throwable throwable) {
        }
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        // The page change is recorded before the launch, so the controller has already seen it
        // even if the superclass call throws.
        this.recordDeepLink(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, options, user);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        this.recordDeepLink(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, options, user);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode, Bundle options) {
        this.recordDeepLink(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        this.recordDeepLink(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        this.recordDeepLink(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode) {
        this.recordDeepLink(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) {
        this.recordDeepLink(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode);
    }
}
