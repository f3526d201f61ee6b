/*
 * A chain of instrumentation links, each forwarding to the next. Lifecycle and activity-creation
 * calls pass through getNext(), so after the last link they reach the instrumentation the process
 * had before. Activity starts follow the next field instead, so after the last link they end in
 * the hook's baseExecStartActivity. A subclass overrides a method, then calls super to let the
 * call go on down the chain. The older start forms are folded into the three current ones, so a
 * subclass sees every start by overriding only those three.
 */
package com.sankuai.meituan.arbiter.hook;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.UserHandle;

/**
 * One link of ArbiterHook's chain. Every call that a subclass does not take over, or hands on
 * with super, goes to the next link; after the last link, activity starts end in the hook and
 * all other calls in the instrumentation the process had before.
 */
public class MTInstrumentation extends Instrumentation {
    /**
     * The following link; null marks this link as the last one. The chain is walked only through
     * this field, so an instance reached by no link's next is never called.
     */
    public MTInstrumentation next;

    /**
     * The next link, or the process's previous instrumentation after the last one.
     */
    public Instrumentation getNext() {
        // For example, on the last link (next == null) a callActivityOnResume goes straight to
        // ArbiterHook.original.
        return next != null ? next : ArbiterHook.original;
    }

    /**
     * These lifecycle overrides add nothing of their own and forward unchanged, so only links that
     * override them can see the calls.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return getNext().newActivity(cl, className, intent);
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent,
            ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)
            throws InstantiationException, IllegalAccessException {
        return getNext().newActivity(clazz, context, token, application, intent, info, title, parent, id,
                lastNonConfigurationInstance);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        getNext().callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        getNext().callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        getNext().callActivityOnPostCreate(activity, icicle);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        getNext().callActivityOnPostCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        getNext().callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        getNext().callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        getNext().callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        getNext().callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        getNext().callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        getNext().callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        getNext().callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        getNext().callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        getNext().callActivityOnSaveInstanceState(activity, outState, outPersistentState);
    }

    /**
     * Whatever the next link or the original instrumentation answers here (true when the exception
     * was handled) is returned unchanged.
     */
    @Override
    public boolean onException(Object obj, Throwable e) {
        return getNext().onException(obj, e);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        // Starts do not use getNext(). After the last link they go to the hook's base start rather
        // than to the original instrumentation.
        if (next != null) {
            return next.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
        return ArbiterHook.hook.baseExecStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        if (next != null) {
            return next.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
        return ArbiterHook.hook.baseExecStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        if (next != null) {
            return next.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
        }
        return ArbiterHook.hook.baseExecStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }

    /**
     * The forms below are not called by the platform any more; they hand on in the forms above.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) {
        // The cast to Bundle selects the seven-argument Activity form, with no options, so
        // subclass overrides of that form still run.
        return execStartActivity(who, contextThread, token, target, intent, requestCode, (Bundle) null);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options,
            UserHandle user) {
        // The user handle is not passed on; the start continues as the Activity form without a
        // user.
        return execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode) {
        // Goes through the Fragment form below, which turns the fragment into its activity.
        return execStartActivity(who, contextThread, token, target, intent, requestCode, (Bundle) null);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode, Bundle options) {
        // A null fragment becomes a null target activity. Otherwise the start runs as if made by
        // the fragment's activity.
        return execStartActivity(who, contextThread, token, target == null ? null : target.getActivity(), intent,
                requestCode, options);
    }
}
