/*
 * Supplies a base activity that finishes itself when the IM UI layer is not initialized, records
 * each creation through ActivityCounter and XmLog, and owns a main-thread Handler that is created
 * in onCreate and cleared in onDestroy. Keyed tasks go from scheduleTask into DelayedTask
 * runnables on that handler, which call onTaskTick until cancelTask flags them. pendingTasks maps
 * each key to its task. Permission requests go through PermissionUtils, and denied permissions may
 * get a rationale dialog before being requested again. Most methods first ask PatchProxy whether a
 * redirect applies; if one does, they dispatch there and skip their own body.
 */
package com.sankuai.xm.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.ReflectionUtils;
import com.sankuai.xm.base.util.ToastUtils2;
import com.sankuai.xm.base.util.permission.DeniedPermissionsTask;
import com.sankuai.xm.base.util.permission.PermissionUtils;
import com.sankuai.xm.chatkit.stats.ActivityCounter;
import com.sankuai.xm.chatkit.util.ActivityTracker;
import com.sankuai.xm.chatkit.util.ChatKitLogger;
import com.sankuai.xm.imui.session.view.XmAlertDialog;
import com.sankuai.xm.log.XmLog;
import com.sankuai.xm.ui.R;
import com.sankuai.xm.ui.service.ImUiManager;

import java.util.HashMap;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static boolean isInitialized;
    /**
     * Keyed by the caller's task key. A key stays here from scheduleTask until cancelTask, even
     * after a one-shot task has fired, and while present it blocks any new scheduleTask for that
     * key.
     */
    private HashMap<Integer, DelayedTask> pendingTasks;
    /**
     * Null until onCreate. Every posting method checks it and silently drops the work while it is
     * null.
     */
    private Handler handler;
    /**
     * Static, so it holds the mode from the most recent onCreate of any BaseActivity subclass, not
     * necessarily of this instance.
     */
    public static int activityMode;
    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "47a95bae7f2376f22efd8783ff94f5a9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "47a95bae7f2376f22efd8783ff94f5a9", new Class[0], Void.TYPE);
        } else {
            isInitialized = true;
        }
    }
    public BaseActivity() {
        // When a redirect applies, the whole body is skipped, including the field setup below.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7b26a71f14e38fecb38cd17a51ffb644", 4611686018427387904L, new Class[0], Void.TYPE)) 
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7b26a71f14e38fecb38cd17a51ffb644", new Class[0], Void.TYPE);
            return;
        }
        this.pendingTasks = new HashMap<>();
        this.handler = null;
    }
    /**
     * Static accessor that lets DelayedTask reach the handler through the activity it holds; it
     * returns null before onCreate has run.
     */
    public static Handler getHandler(BaseActivity activity) {
        return activity.handler;
    }
    /**
     * Static bridge to the private showConfirmDialog, used from inside the anonymous permission
     * callback.
     */
    public static void showDialog(BaseActivity activity, String message, DialogInterface.OnClickListener listener) {
        activity.showConfirmDialog(message, listener);
    }
    @SuppressLint({"NewApi"})
    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "5e83c951abf2ed0a179bd69d3eb2a0ce", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "5e83c951abf2ed0a179bd69d3eb2a0ce", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // finish() only asks for the activity to close; execution continues, so super.onCreate and
        // the setup below still run, which Android requires of onCreate in any case.
        if (!ImUiManager.getInstance().isInitialized()) {
            ChatKitLogger.error("IM is not init yet");
            finish();
        }
        super.onCreate(bundle);
        String name = getClass().getName();
        // The int returned by ActivityCounter.count is passed straight to update and also logged
        // together with the class name.
        int activity = ActivityCounter.count(name);
        ActivityCounter.update(activity, name);
        XmLog.info("ui_active", "%s::onCreate::%s %s", name, Integer.valueOf(activity), name);
        // onCreate runs on the main thread, so this Handler binds to the main Looper; every task,
        // tick and posted runnable therefore runs on the UI thread.
        this.handler = new Handler();
        int mode = ActivityTracker.getMode(this);
        activityMode = mode;
    }
    @Override
    public void onStart() {
        // These lifecycle overrides only call super; when a redirect applies, the super call is
        // not made here.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8c2f0ec3cf2b9fceeec17a7d90a965f1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8c2f0ec3cf2b9fceeec17a7d90a965f1", new Class[0], Void.TYPE);
        } else {
            super.onStart();
        }
    }
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e64977ed85c73f7782e43cd1a0b5e4d4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e64977ed85c73f7782e43cd1a0b5e4d4", new Class[0], Void.TYPE);
        } else {
            super.onResume();
        }
    }
    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "349e5ea2a106b91935fd170e46086d18", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "349e5ea2a106b91935fd170e46086d18", new Class[0], Void.TYPE);
        } else {
            super.onStop();
        }
    }
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b9c473e1500cc3ad1484a071977208a3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b9c473e1500cc3ad1484a071977208a3", new Class[0], Void.TYPE);
        } else {
            super.onPause();
        }
    }
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5ccb1b98d21364e548d6a39118996643", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5ccb1b98d21364e548d6a39118996643", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // A null token removes every pending callback and message, so queued DelayedTask runs and
        // posted runnables do not fire after destruction.
        this.handler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onStateNotSaved() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "917c1ff05d5261c8e5714ae7e2da052b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "917c1ff05d5261c8e5714ae7e2da052b", new Class[0], Void.TYPE);
            return;
        }
        super.onStateNotSaved();
        // The super call handles the support fragment manager. This line also invokes
        // noteStateNotSaved by name, through ReflectionUtils, on the framework FragmentManager
        // returned by getFragmentManager.
        ReflectionUtils.invoke(getFragmentManager(), "noteStateNotSaved", null, null);
    }
    public void scheduleTask(int key, int delay, boolean repeating) {
        if (PatchProxy.isSupport(new Object[]{new Integer(key), new Integer(delay), new Byte(repeating ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "02cdf3fac3bc3f489b246bc05b026939", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) 
        {
            PatchProxy.accessDispatch(new Object[]{new Integer(key), new Integer(delay), new Byte(repeating ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "02cdf3fac3bc3f489b246bc05b026939", new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // A key that is already present is ignored, even with a different delay or repeat flag.
        // For example, scheduleTask(1, 500, true) followed by scheduleTask(1, 100, false) keeps
        // ticking key 1 every 500 ms.
        if (!this.pendingTasks.containsKey(Integer.valueOf(key))) {
            DelayedTask handle = new DelayedTask(this, key, delay, repeating);
            // Before onCreate the handler is null, so the task is stored but never posted, and its
            // key stays taken until cancelTask.
            if (this.handler != null) {
                this.handler.postDelayed(handle, delay);
            }
            // The task is recorded whether or not it was posted, which is what lets cancelTask
            // find it later.
            this.pendingTasks.put(Integer.valueOf(key), handle);
        }
    }
    public void cancelTask(int key) {
        if (PatchProxy.isSupport(new Object[]{new Integer(key)}, this, changeQuickRedirect, false, "08f186a1628e3509d22b82f803d9f71e", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(key)}, this, changeQuickRedirect, false, "08f186a1628e3509d22b82f803d9f71e", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Cancelling only sets the task's flag. The task stays in the handler queue, and when it
        // runs it does nothing and does not repost. Removing the key lets scheduleTask use it
        // again. An unknown key changes nothing.
        DelayedTask task = this.pendingTasks.get(Integer.valueOf(key));
        if (task != null) {
            task.cancel();
        }
        this.pendingTasks.remove(Integer.valueOf(key));
    }
    // Called each time a task scheduled with scheduleTask fires; subclasses override it.
    public void onTaskTick(int key) {
    }
    /**
     * Like postDelayed2 and removeCallbacks, this does nothing until onCreate has created the
     * handler.
     */
    public void post(Runnable runnable) {
        if (PatchProxy.isSupport(new Object[]{runnable}, this, changeQuickRedirect, false, "fac6b3cfdfc97c5b3289940b7ed6f5cc", 4611686018427387904L, new Class[]{Runnable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{runnable}, this, changeQuickRedirect, false, "fac6b3cfdfc97c5b3289940b7ed6f5cc", new Class[]{Runnable.class}, Void.TYPE);
        } else if (this.handler != null) {
            this.handler.post(runnable);
        }
    }
    /**
     * delay is in milliseconds and is widened from int to the long that Handler.postDelayed takes.
     */
    public void postDelayed2(Runnable runnable, int delay) {
        if (PatchProxy.isSupport(new Object[]{runnable, new Integer(delay)}, this, changeQuickRedirect, false, "10e9ef6787f289ace1cf326fce68bc3e", 4611686018427387904L, new Class[]{Runnable.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{runnable, new Integer(delay)}, this, changeQuickRedirect, false, "10e9ef6787f289ace1cf326fce68bc3e", new Class[]{Runnable.class, Integer.TYPE}, Void.TYPE);
        } else if (this.handler != null) {
            this.handler.postDelayed(runnable, delay);
        }
    }
    /**
     * Removes only pending posts of this exact Runnable instance. DelayedTask ticks are stopped
     * through cancelTask instead.
     */
    public void removeCallbacks(Runnable runnable) {
        if (PatchProxy.isSupport(new Object[]{runnable}, this, changeQuickRedirect, false, "63b4655104f8063a13f8a5068b3544b9", 4611686018427387904L, new Class[]{Runnable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{runnable}, this, changeQuickRedirect, false, "63b4655104f8063a13f8a5068b3544b9", new Class[]{Runnable.class}, Void.TYPE);
        } else if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
        }
    }
    public void showToast(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, "37eeaf451a68e25862257367b1ffb1a6", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, "37eeaf451a68e25862257367b1ffb1a6", new Class[]{String.class}, Void.TYPE);
        } else {
            ToastUtils2.show(this, msg);
        }
    }
    public boolean isAppOnForeground() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9e00880ca8bc0caa919b7c2370dec7d3", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9e00880ca8bc0caa919b7c2370dec7d3", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Scans the running processes for one whose name equals the package name and whose
        // importance is 100, the RunningAppProcessInfo foreground level. Processes with other
        // names, such as colon-suffixed secondary processes, never match.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService("activity");
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // Returns false both when the process list is null and when no process matches.
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.processName.equals(packageName) && runningAppProcessInfo.importance == 100) {
                    ChatKitLogger.info("app isAppOnForeground 在前台");
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    /**
     * TargetApi(23) because requestPermissions and shouldShowRequestPermissionRationale on
     * Activity exist only from API 23.
     */
    @TargetApi(23)
    public void requestPermissionsWithRationale(final int requestCode, final String[] permissions, final String rationale, final Runnable granted) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), permissions, rationale, granted}, this, changeQuickRedirect, false, "c9777d00583553118829dc2bcfd482c4", 4611686018427387904L, new Class[]{Integer.TYPE, String[].class, String.class, Runnable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), permissions, rationale, granted}, this, changeQuickRedirect, false, "c9777d00583553118829dc2bcfd482c4", new Class[]{Integer.TYPE, String[].class, String.class, Runnable.class}, Void.TYPE);
            return;
        }
        // The xm_sdk_confirm_ok_if_need string is appended to the rationale, so callers pass only
        // the reason itself.
        final String rationaleMessage = rationale + getString(R.string.xm_sdk_confirm_ok_if_need);
        // Hands granted and a DeniedPermissionsTask to PermissionUtils.runWithPermissions. The
        // task's run below reads deniedPermissions, a field it inherits from
        // DeniedPermissionsTask.
        PermissionUtils.runWithPermissions(this, permissions, granted, new DeniedPermissionsTask() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "237fcaedc8d6c047b313015ad919b257", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "237fcaedc8d6c047b313015ad919b257", new Class[0], Void.TYPE);
                    return;
                }
                // A null or empty denied list skips both request paths and falls through to the
                // no-permissions toast.
                if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                    boolean needsRationale = false;
                    for (String permission : deniedPermissions) {
                        // A single denied permission with a rationale is enough to show the
                        // confirm dialog before re-requesting.
                        if (BaseActivity.this.shouldShowRequestPermissionRationale(permission)) {
                            needsRationale = true;
                            break;
                        }
                    }
                    if (needsRationale) {
                        // OK in the dialog re-requests every denied permission, not only those
                        // that needed a rationale, using the caller's requestCode. Cancel has a
                        // null listener and only dismisses the dialog.
                        BaseActivity.showDialog(BaseActivity.this, rationaleMessage, new DialogInterface.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, "f160cd42c36e9b42224951136d099e46", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, "f160cd42c36e9b42224951136d099e46", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                                    return;
                                }
                                // The array is sized exactly to the list, so toArray fills it in
                                // place instead of allocating a new one.
                                String[] deniedArray = new String[deniedPermissions.size()];
                                deniedPermissions.toArray(deniedArray);
                                // The result arrives through this activity's
                                // onRequestPermissionsResult with the same requestCode, so callers
                                // tell their requests apart by that code.
                                BaseActivity.this.requestPermissions(deniedArray, requestCode);
                            }
                        });
                        return;
                    }
                    // No denied permission needs a rationale, so all of them are requested again
                    // at once with the same requestCode.
                    String[] deniedArray = new String[deniedPermissions.size()];
                    deniedPermissions.toArray(deniedArray);
                    BaseActivity.this.requestPermissions(deniedArray, requestCode);
                    return;
                }
                ToastUtils2.show(BaseActivity.this, R.string.xm_sdk_no_permissions_request);
            }
        });
    }
    private void showConfirmDialog(String msg, DialogInterface.OnClickListener p_click_listener) {
        if (PatchProxy.isSupport(new Object[]{msg, p_click_listener}, this, changeQuickRedirect, false, "8aa390a97478a07973f0c14fc5bcbd8a", 4611686018427387904L, new Class[]{String.class, DialogInterface.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg, p_click_listener}, this, changeQuickRedirect, false, "8aa390a97478a07973f0c14fc5bcbd8a", new Class[]{String.class, DialogInterface.OnClickListener.class}, Void.TYPE);
        } else {
            // Uses the AppCompat light alert theme. The positive button runs the given listener;
            // the negative button has a null listener, so it only closes the dialog.
            new XmAlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(msg).setPositiveButton(R.string.xm_sdk_btn_ok, p_click_listener).setNegativeButton(R.string.xm_sdk_btn_cancel, (DialogInterface.OnClickListener) null).show();
        }
    }
    /**
     * Not called inside this class. It is available to subclasses for sending the user to this
     * app's system settings page, where permissions can be changed.
     */
    public void showPermissionSettingsDialog(String message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, "376ac58376f478589f7093b332fd7ffb", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, "376ac58376f478589f7093b332fd7ffb", new Class[]{String.class}, Void.TYPE);
        } else {
            new XmAlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(message).setPositiveButton(R.string.xm_sdk_setting, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "83896d0f3043f893e3823d55c1c3c0c8", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) 
                    {
                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "83896d0f3043f893e3823d55c1c3c0c8", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The package-scheme URI built from this app's own package name makes the
                    // settings screen open this app's details page instead of the general list.
                    intent.setData(Uri.fromParts("package", BaseActivity.this.getPackageName(), (String) null));
                    BaseActivity.this.startActivity(intent);
                }
            }).setNegativeButton(R.string.xm_sdk_btn_cancel, (DialogInterface.OnClickListener) null).show();
        }
    }
    // Runs onTaskTick for its key after a delay, re-posting itself while repeating and not cancelled.
    private class DelayedTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Holds the activity whose handler and onTaskTick the task uses. Because this is an inner
         * class, it also keeps an implicit reference to the enclosing instance.
         */
        private BaseActivity activity;
        private int key;
        private int delay;
        private boolean repeating;
        /**
         * Set only by cancel and checked at the start of each run; once it is set, the task
         * neither ticks nor reposts.
         */
        private boolean cancelled;
        public DelayedTask(BaseActivity activity, int key, int delay, boolean repeating) {
            // The redirect also receives the enclosing BaseActivity as its first argument, because
            // an inner class's constructor takes it implicitly.
            if (PatchProxy.isSupport(new Object[]{BaseActivity.this, activity, new Integer(key), new Integer(delay), new Byte(repeating ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "0eb73e50a3e5d10bcf6a89d0a4eb18e7", 4611686018427387904L, new Class[]{BaseActivity.class, BaseActivity.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) 
            {
                PatchProxy.accessDispatch(new Object[]{BaseActivity.this, activity, new Integer(key), new Integer(delay), new Byte(repeating ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "0eb73e50a3e5d10bcf6a89d0a4eb18e7", new Class[]{BaseActivity.class, BaseActivity.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
                return;
            }
            this.activity = null;
            this.key = 0;
            this.delay = 0;
            this.repeating = false;
            this.cancelled = false;
            this.activity = activity;
            this.key = key;
            this.delay = delay;
            this.repeating = repeating;
        }
        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7383fa2bc8422b9769de80e4205170b4", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7383fa2bc8422b9769de80e4205170b4", new Class[0], Void.TYPE);
            } else if (!this.cancelled) {
                // The tick happens before the repost, so an onTaskTick that calls cancelTask for
                // its own key stops any further repeats.
                this.activity.onTaskTick(this.key);
                // Each repeat reuses the same delay, counted from the end of the tick. For
                // example, a delay of 500 with a 20 ms tick gives ticks about 520 ms apart.
                if (this.repeating && BaseActivity.getHandler(this.activity) != null) {
                    BaseActivity.getHandler(this.activity).postDelayed(this, (long) this.delay);
                }
            }
        }
        public void cancel() {
            this.cancelled = true;
        }
    }
}
