/*
 * Intercepts activity creation so that the first screen goes through a privacy dialog until the
 * user agrees. Every execStartActivity overload first tags the outgoing intent with
 * inner_jump=true through markInnerJump, then delegates to the superclass, so starts made from
 * within the app can be recognised later. newActivity reads that tag: with privacyEnabled false, a
 * tagged intent or the RouterActivity class is created unchanged. Otherwise, in the main process,
 * when the agreed state is not yet recorded, the intent is loaded with the real target and the
 * dialog activity class is created in its place.
 */
package com.meituan.retail.common.android.privacydlg;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;

import com.meituan.retail.android.router.RouterActivity;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.PrivacyUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

public final class PrivacyInstrumentation extends MTInstrumentation {
    /**
     * Hot-patch hook shared by all methods here: when PatchProxy reports a patch for a method's
     * id, the patched code runs and its result is returned instead of the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by the constructor. When true, newActivity skips the inner-jump and router
     * shortcuts, so every main-process launch is checked against the agreed state.
     */
    public boolean privacyEnabled;
    /**
     * Used both to test for the main process and to read the agreed state in newActivity.
     */
    public Application application;

    public PrivacyInstrumentation(Application application, boolean privacyEnabled) {
        // The boolean goes into the patch argument array boxed as a Byte of 1 or 0.
        Object[] args = {application, new Byte(privacyEnabled ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 12746021)) {
            PatchProxy.accessDispatch(args, this, redirect, 12746021);
            return;
        }
        this.application = application;
        this.privacyEnabled = privacyEnabled;
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity activity, Intent intent, int requestCode) {
        Object[] args = {context, contextThread, token, activity, intent, new Integer(requestCode)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 9034092)) {
            return (Instrumentation.ActivityResult) PatchProxy.accessDispatch(args, this, redirect, 9034092);
        }
        // Tagging happens before the real start, so the extra is part of the intent that later
        // reaches newActivity for the started activity.
        markInnerJump(intent);
        return super.execStartActivity(context, contextThread, token, activity, intent, requestCode);
    }

    @Override
    public final Activity newActivity(ClassLoader classLoader, String className, Intent intent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Object[] args = {classLoader, className, intent};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 11107915)) {
            return (Activity) PatchProxy.accessDispatch(args, this, redirect, 11107915);
        }
        if (intent != null) {
            // Extras are read below and a view intent is stored among them, so the activity's
            // class loader is set first to let classes in those extras resolve.
            intent.setExtrasClassLoader(classLoader);
        }
        // The two shortcuts apply only when privacyEnabled is false; when it is true, control
        // falls straight through to the main-process check.
        if (!this.privacyEnabled) {
            LogUtils3.logDebug("DspInstrumentation", "newActivity1 " + className + " intent:" + intent + " cl:" + classLoader);
            // In this mode the router activity is always created as requested, without any privacy
            // check.
            if (TextUtils.equals(className, RouterActivity.class.getName())) {
                LogUtils3.logDebug("DspInstrumentation", "newActivity1 routerPage. no process.");
                return getNext().newActivity(classLoader, className, intent);
            }
            // Example: an activity opened by a startActivity call inside the app carries
            // inner_jump=true from markInnerJump, so it is created directly. An intent that never
            // passed through this instrumentation lacks the extra, reads the default false, and
            // goes on to the check below.
            if (intent != null && intent.getBooleanExtra("inner_jump", false)) {
                LogUtils3.logDebug("DspInstrumentation", "newActivity1 inner jump. no process.");
                return getNext().newActivity(classLoader, className, intent);
            }
        }
        // In any other process the privacy check is skipped and the requested class is created.
        if (ProcessUtils.isMainProcess(this.application)) {
            Application app = this.application;
            Object[] stateArgs = {app};
            ChangeQuickRedirect stateRedirect = changeQuickRedirect;
            // The dialog is needed when the user has not yet agreed to the privacy policy
            boolean needShowDialog = PatchProxy.isSupport(stateArgs, this, stateRedirect, 12096676) ? ((Boolean) PatchProxy.accessDispatch(stateArgs, this, stateRedirect, 12096676)).booleanValue() : !PrivacyDlgHelper.checkAgreedState(app);
            // Example: on a first launch before agreement that targets activity X, the intent is
            // kept. It gains its view form as _originRealIntent, true as _isShowPrivacyDialog and
            // X's class name as _targetActivityClass. The dialog activity named in
            // PrivacyDlgActivityNames is then created instead of X.
            if (needShowDialog) {
                Intent viewIntent = PrivacyUtils2.toViewIntent(intent);
                // The stored view intent gets the same class loader, so its own extras resolve app
                // classes when it is read back.
                viewIntent.setExtrasClassLoader(classLoader);
                intent.putExtra("_originRealIntent", viewIntent);
                intent.putExtra("_isShowPrivacyDialog", needShowDialog);
                intent.putExtra("_targetActivityClass", className);
                LogUtils3.logDebug("DspInstrumentation", "未同意授权过隐私协议，需要展示隐私弹窗，intent:" + intent);
                PrivacyDlgHelper.startApp();
                return getNext().newActivity(classLoader, PrivacyDlgActivityNames.activityClassName, intent);
            }
            LogUtils3.logDebug("DspInstrumentation", "已同意授权过隐私协议，不需要展示隐私弹窗，直接进入目标页，intent:" + intent);
        }
        // Reached when the agreed state is already recorded, when outside the main process, or
        // when a shortcut did not apply and the check passed. The next instrumentation in the
        // chain creates the requested class.
        return getNext().newActivity(classLoader, className, intent);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode) {
        Object[] args = {context, contextThread, token, fragment, intent, new Integer(requestCode)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 15570163)) {
            return (Instrumentation.ActivityResult) PatchProxy.accessDispatch(args, this, redirect, 15570163);
        }
        // Starts made from a Fragment are tagged in the same way, so they also count as inner
        // jumps in newActivity.
        markInnerJump(intent);
        return super.execStartActivity(context, contextThread, token, fragment, intent, requestCode);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity activity, Intent intent, int requestCode, Bundle options) {
        Object[] args = {context, contextThread, token, activity, intent, new Integer(requestCode), options};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 14335895)) {
            return (Instrumentation.ActivityResult) PatchProxy.accessDispatch(args, this, redirect, 14335895);
        }
        // The options bundle is passed on untouched; only the intent's extras change.
        markInnerJump(intent);
        return super.execStartActivity(context, contextThread, token, activity, intent, requestCode, options);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode, Bundle options) {
        Object[] args = {context, contextThread, token, fragment, intent, new Integer(requestCode), options};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 1724042)) {
            return (Instrumentation.ActivityResult) PatchProxy.accessDispatch(args, this, redirect, 1724042);
        }
        markInnerJump(intent);
        return super.execStartActivity(context, contextThread, token, fragment, intent, requestCode, options);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity activity, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Object[] args = {context, contextThread, token, activity, intent, new Integer(requestCode), options, user};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 7091323)) {
            return (Instrumentation.ActivityResult) PatchProxy.accessDispatch(args, this, redirect, 7091323);
        }
        // Starts made for a specific UserHandle are tagged the same way before delegating.
        markInnerJump(intent);
        return super.execStartActivity(context, contextThread, token, activity, intent, requestCode, options, user);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Object[] args = {context, contextThread, token, target, intent, new Integer(requestCode), options, user};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 3189507)) {
            return (Instrumentation.ActivityResult) PatchProxy.accessDispatch(args, this, redirect, 3189507);
        }
        // The String-target overloads tag the intent just like the Activity and Fragment ones, so
        // every start path through this instrumentation is marked.
        markInnerJump(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, options, user);
    }

    @Override
    public final Instrumentation.ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        Object[] args = {context, contextThread, token, target, intent, new Integer(requestCode), options};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 11020373)) {
            return (Instrumentation.ActivityResult) PatchProxy.accessDispatch(args, this, redirect, 11020373);
        }
        markInnerJump(intent);
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, options);
    }

    // Flags activities started from inside the app so that newActivity can skip the privacy check
    public final void markInnerJump(Intent intent) {
        Object[] args = {intent};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 7461821)) {
            PatchProxy.accessDispatch(args, this, redirect, 7461821);
            return;
        }
        // A null intent is ignored. Otherwise any existing inner_jump value is replaced with true,
        // so an intent that is started again stays tagged.
        if (intent != null) {
            intent.putExtra("inner_jump", true);
        }
    }
}
