/*
 * Reads the chain's head from ArbiterHook on every call, so a link added after the hook is
 * installed takes effect on the next call. Lifecycle calls and activity creation are handed over
 * unchanged. Each execStartActivity variant first records the intent with StartActivityRecord,
 * then hands the call to the head, and tells LogCollector when the call ends, whether it returned
 * or threw. With an empty chain, starts fall to this class's inherited Instrumentation code. The
 * baseExecStartActivity methods give the chain a way back into that same code.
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
 * The Instrumentation that ArbiterHook puts into ActivityThread. Each call goes to the first
 * MTInstrumentation added, which hands it on along the chain; with none added it goes straight
 * to the instrumentation that was there before. Activity starts end in this class's own
 * Instrumentation implementation, so that they are recorded where the process looks for them.
 */
public final class HookInstrumentation extends Instrumentation {
    /**
     * The instrumentation that was in place before the hook. It is fixed at construction, keeps
     * finish and the main-thread waits, and is the fallback when no link has been added.
     */
    public final Instrumentation base;

    public HookInstrumentation(Instrumentation base) {
        this.base = base;
    }

    /**
     * Ending the instrumentation and waiting on the main thread stay with the one the host
     * installed.
     */
    @Override
    public void finish(int resultCode, Bundle results) {
        base.finish(resultCode, results);
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        base.runOnMainSync(runner);
    }

    @Override
    public void waitForIdleSync() {
        base.waitForIdleSync();
    }

    /**
     * Looked up on each call instead of being cached. ArbiterHook.head() takes ArbiterHook's lock,
     * so this read does not race with addMTInstrumentation.
     */
    private Instrumentation first() {
        MTInstrumentation head = ArbiterHook.head();
        return head != null ? head : base;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The framework uses the returned object as the new activity, so whichever instrumentation
        // answers, the head or the base, decides what is built for className.
        return first().newActivity(cl, className, intent);
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent,
            ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)
            throws InstantiationException, IllegalAccessException {
        return first().newActivity(clazz, context, token, application, intent, info, title, parent, id,
                lastNonConfigurationInstance);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // Lifecycle calls pass on with their arguments unchanged; whether the real callback runs
        // is left to the links, each handing on to its next.
        first().callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        first().callActivityOnCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        first().callActivityOnPostCreate(activity, icicle);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        first().callActivityOnPostCreate(activity, icicle, persistentState);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        first().callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        first().callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        first().callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        first().callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        first().callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        first().callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        first().callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        first().callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        first().callActivityOnSaveInstanceState(activity, outState, outPersistentState);
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        // True tells the framework the exception was handled and it may go on; the answer is the
        // head's, or the base's when no link is added.
        return first().onException(obj, e);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        // Recorded before the chain runs, so the intent is on record even when a link throws.
        StartActivityRecord.record(intent);
        MTInstrumentation head = ArbiterHook.head();
        if (head != null) {
            // Stays null on a normal return, so finishExecStartActivity(null) marks a start that
            // went through. Only RuntimeException is caught here, so an Error thrown by a link
            // still reaches the finally block with error null.
            Throwable error = null;
            try {
                return head.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
            } catch (RuntimeException e) {
                error = e;
                // Rethrown unchanged, so the caller sees the link's own exception; catching it
                // only keeps it for the collector.
                throw e;
            } finally {
                // Runs on return and on throw, so each start handed to the chain is closed in the
                // collector once.
                LogCollector.instance().finishExecStartActivity(error);
            }
        }
        // With no link added, the start is recorded but not reported to LogCollector. It then runs
        // Instrumentation's own code on this object, which uses the state ArbiterHook copied in.
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    /**
     * Calling super here runs the inherited start code on this object without passing through the
     * override above. A link that ends here therefore does not re-enter the chain or record the
     * intent a second time.
     */
    ActivityResult baseExecStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        // Same steps as the variant above, for starts whose target is given as a string.
        StartActivityRecord.record(intent);
        MTInstrumentation head = ArbiterHook.head();
        if (head != null) {
            Throwable error = null;
            try {
                return head.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
            } catch (RuntimeException e) {
                error = e;
                throw e;
            } finally {
                LogCollector.instance().finishExecStartActivity(error);
            }
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    ActivityResult baseExecStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        // Same steps again, with the UserHandle passed through to the head or to the inherited
        // code unchanged.
        StartActivityRecord.record(intent);
        MTInstrumentation head = ArbiterHook.head();
        if (head != null) {
            Throwable error = null;
            try {
                return head.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
            } catch (RuntimeException e) {
                error = e;
                throw e;
            } finally {
                LogCollector.instance().finishExecStartActivity(error);
            }
        }
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }

    ActivityResult baseExecStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }
}
