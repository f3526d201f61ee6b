/*
 * Checks and requests runtime permissions on top of the shared PermissionGuard. Requests are
 * queued per Activity in a weakly keyed map and always enqueued on the main thread. On API 23+
 * each request runs through PermissionResultFrg, and results come back via handleActivityResult to
 * that Activity's queue. Checks resolve a name to an AbstractPermission and return a status code;
 * background location names are checked against their foreground counterpart first. dispatchResult
 * hands statuses to callbacks, hopping to the main thread for MainThreadCallback; privacy-mode
 * methods do nothing.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.MainThreadCallback;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PrivacyModeListener;
import com.meituan.android.privacy.interfaces.ResultCallback;
import com.meituan.android.privacy.interfaces.def.permission.ui.PermissionResultFrg;
import com.sankuai.android.jarvis.Jarvis;

import java.util.WeakHashMap;

public final class DefaultPermissionGuard implements IPermissionGuard, PermissionRequestHandler {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    public static volatile DefaultPermissionGuard instance;

    public final PermissionGuard guard = PermissionGuard.PermissionGuardHolder.guard;

    /**
     * Weak keys let a destroyed Activity and its queue be collected even if removeRequest is never
     * called; every read and write happens while holding this object's lock.
     */
    @GuardedBy("this")
    public final WeakHashMap<Activity, PermissionRequestQueue> pendingRequests = new WeakHashMap<>();

    /**
     * Lazy singleton: the unlocked null check skips locking once created, and the second check
     * inside the lock stops two racing threads from each creating one.
     */
    public static DefaultPermissionGuard getInstance() {
        if (instance == null) {
            synchronized (DefaultPermissionGuard.class) {
                if (instance == null) {
                    instance = new DefaultPermissionGuard();
                }
            }
        }
        return instance;
    }

    /** Keeps the app context and follows the activities from the start (PermissionGuardInit). */
    public final void init(@NonNull Application application) {
        PermissionLifecycleCallbacks.getInstance().register(application);
    }

    @Override
    public final void executeRequest(
            @NonNull PermissionRequestQueue requestQueue,
            @NonNull Activity activity,
            @NonNull PermissionRequest2 req) {
        // Runtime permission dialogs exist only from API 23, so older devices skip the fragment
        // and report straight back to the queue with request code 2 and result code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionResultFrg.requestPermission(activity, req.permission, req.group, req.callback, this);
        } else {
            requestQueue.onActivityResult(2, 0);
        }
    }

    @Override
    public final void handleFragmentResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public final void handleActivityResult(
            @Nullable Activity activity,
            int requestCode, int resultCode) {
        // The map lookup is locked but onActivityResult runs after the lock is released, so the
        // queue's work never holds this guard's lock.
        PermissionRequestQueue queue;
        synchronized (this) {
            queue = pendingRequests.get(activity);
        }
        // A null Activity, or one with no queue, finds nothing in the map and the result is
        // dropped.
        if (queue == null) {
            return;
        }
        queue.onActivityResult(requestCode, resultCode);
    }

    /**
     * Synchronized so two threads requesting for the same Activity end up sharing one queue
     * instead of overwriting each other's.
     */
    private synchronized PermissionRequestQueue obtainRequestQueue(@NonNull Activity key) {
        PermissionRequestQueue queue = pendingRequests.get(key);
        if (queue == null) {
            queue = new PermissionRequestQueue(this, key);
            pendingRequests.put(key, queue);
        }
        return queue;
    }

    @UiThread
    public final synchronized void removeRequest(@NonNull Activity key) {
        pendingRequests.remove(key);
    }

    /**
     * The Activity is on top again, so its queue goes on with the next request; the Activity stays
     * mapped to its queue.
     */
    @UiThread
    public final synchronized void cancelRequest(@NonNull Activity key) {
        // Unlike removeRequest, the mapping is kept and the queue is only nudged to continue.
        PermissionRequestQueue queue = pendingRequests.get(key);
        if (queue == null) {
            return;
        }
        queue.processIfVisible();
    }

    @Override
    public final void requestPermission(@NonNull final Activity activity, final String name, final String sceneId, final ResultCallback callback) {
        guard.getContext(activity);
        AbstractPermission p = guard.getPermission(name);
        // An unknown name fails fast with status -8 and duration -1, before any lifecycle
        // registration or queue is created.
        if (p == null) {
            dispatchResult(sceneId, name, callback, -8, -1);
            return;
        }
        PermissionLifecycleCallbacks.getInstance().register(activity);
        final PermissionRequestQueue queue = obtainRequestQueue(activity);
        PermissionRequest2 req = new PermissionRequest2("sys", sceneId, name, callback);

        // dispatch to main thread
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            queue.enqueue(req);
        } else {
            guard.mMainHandler.post(new PendingRequestRunnable(this, queue, req));
        }
    }

    @Override
    public final void checkPermissionAsync(@Nullable final Context context,
                                           final String name,
                                           final String sceneId,
                                           @NonNull final ResultCallback callback) {
        // dispatch to work thread
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final int status = checkPermission(context, name, sceneId, false);
                dispatchResult(sceneId, name, callback, status, -1);
            }
        });
    }

    @Override
    public final int checkPermission(@Nullable Context context, String name, String sceneId) {
        return checkPermission(context, name, sceneId, false);
    }

    @Override
    public final int checkPermission(@Nullable Context context, String name, String sceneId, boolean background) {
        // Background location names get the two-step check only while the stored flag
        // "backgroundLocationCheckEnable" is true (its default); otherwise, and for every other
        // name, the plain check is used.
        boolean isBackPermission = "Locate.once.background".equals(name) || "Locate.continuous.background".equals(name);
        //未开启后台定位校验开关时，按普通权限校验
        if (!(isBackPermission && PermissionCache.getInstance(guard.getContext(context)).storage.getBoolean("backgroundLocationCheckEnable", true))) {
            return checkPermissionInternal(context, name, sceneId);
        } else {
            guard.getContext(context);
            PermissionLifecycleCallbacks.getInstance().register(context);
            //根据后台权限找到对应的前台权限（后台定位权限需要映射到前台定位权限进行判断）
            String bKey = null;
            if ("Locate.once.background".equals(name)) {
                bKey = "Locate.once";
            } else if ("Locate.continuous.background".equals(name)) {
                bKey = "Locate.continuous";
            }
            if (bKey == null) {
                return -8;
            }
            //后台权限需要依赖前台权限，先对前台权限进行校验
            int ret = checkPermissionInternal(context, bKey, sceneId);
            if (ret > 0) {
                //校验后台权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(guard.getContext(context), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    ret = 2;
                } else {
                    if (guard.getSys().shouldShowRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        ret = -7;
                    } else {
                        ret = -4;
                    }
                }
            }
            return ret;
        }
    }

    /**
     * check权限
     */
    public final int checkPermissionInternal(@Nullable Context context, String name, String sceneId) {
        // Registers lifecycle callbacks for the context before resolving the name, as the other
        // check and request paths also do.
        this.guard.getContext(context);
        PermissionLifecycleCallbacks.getInstance().register(context);
        AbstractPermission p = this.guard.getPermission(name);
        if (p == null) {
            return -8;
        }
        String[] permissions = p.getPermissions();
        // A permission that maps to no system permissions counts as granted, status 2.
        if (permissions == null || permissions.length == 0) {
            return 2;
        }
        // The "__checkOnly" scene reports -13 for granted or -14 for not granted, never consulting
        // rationale.
        if ("__checkOnly".equals(sceneId)) {
            return p.isGranted() ? -13 : -14;
        }
        if (p.isGranted()) {
            return 2;
        }
        // Not granted: -7 if the system says a rationale should be shown, otherwise -4.
        return p.shouldShowRationale() ? -7 : -4;
    }

    @RequiresApi(api = 23)
    @Override
    public final void requestPermissionsFromFragment(Fragment fragmentCompat, String[] permissions) {
        guard.getSys().requestFragmentPermissions(fragmentCompat, permissions);
    }

    @Override
    public final void dispatchResult(final String sceneId, final String name, @NonNull final ResultCallback callback, int status, int duration) {
        // Plain callbacks run on whatever thread called dispatchResult; only MainThreadCallback is
        // moved to the main thread, and only when not already on it.
        if (!(callback instanceof MainThreadCallback)) {
            callback.onResult(name, status);
        } else {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                callback.onResult(name, status);
            } else {
                guard.mMainHandler.post(new ResultDispatchRunnable(callback, name, status));
            }
        }
    }

    @Override
    public void registerPermissionGrantListener(@NonNull String permission, @NonNull ResultCallback grantListener) {
        guard.registerGrantListener(permission, grantListener);
    }

    @Override
    public void unregisterPermissionGrantListener(@NonNull String permission, @NonNull ResultCallback grantListener) {
        guard.unRegisterGrantListener(permission, grantListener);
    }

    /**
     * Privacy mode is not kept here: setting is ignored, isPrivacyMode always returns false, and
     * registering a listener always returns false.
     */
    @Override
    public void setPrivacyMode(@NonNull Context context, boolean enabled) {

    }

    @Override
    public boolean isPrivacyMode(@NonNull Context context) {
        return false;
    }

    @Override
    public boolean registerPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener privacyModeListener) {
        return false;
    }

    @Override
    public void unregisterPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener privacyModeListener) {

    }
}
