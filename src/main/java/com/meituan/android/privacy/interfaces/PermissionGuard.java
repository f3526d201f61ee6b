/*
 * Holds a single guard, built on first use of InstanceHolder, whose constructor fills the
 * name-to-permission table that the guard dialogs and device wrappers look up. The first
 * getContext call with a non-null argument sets the context, and later calls with null read it
 * back. Grant listeners are kept per permission name and called by notifyGranted for positive
 * statuses. The top activity is held weakly, so the guard's hold does not keep a closed screen
 * alive.
 */
package com.meituan.android.privacy.interfaces;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.LazyPermissionHolder;
import com.meituan.android.privacy.interfaces.def.permission.MotionPermission;
import com.meituan.android.privacy.interfaces.def.permission.MultiPermission;
import com.meituan.android.privacy.interfaces.def.permission.SdkGatedPermission;
import com.meituan.android.privacy.interfaces.def.permission.Sys;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide state of the default permission guard: the app context, the table of the
 * permissions by their names ("Camera", "Locate.once", "Storage.write"...), the system permissions
 * known to be granted, the activity on top, and the listeners told when a permission is granted.
 */
public final class PermissionGuard {

    /** The one guard; PermissionGuardHolder names the same instance. */
    public static final class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized; JVM class initialization runs once even
         * when several threads reach it together.
         */
        public static final PermissionGuard instance = new PermissionGuard();
    }

    /**
     * Both fields point to InstanceHolder.instance, so code using any of the three names shares
     * one guard.
     */
    public static final class PermissionGuardHolder {
        public static final PermissionGuard guard = InstanceHolder.instance;
        public static final PermissionGuard INSTANCE = InstanceHolder.instance;
    }

    /**
     * A concurrent set, so several threads may read and write it; no method in this class adds to
     * it.
     */
    public final Set<String> hasSysPermissions = ConcurrentHashMap.newKeySet();
    /**
     * Bound to the main looper at construction, so a posted task runs on the UI thread whichever
     * thread posts it.
     */
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private volatile Context context;
    private volatile InitConfig initConfig;
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);
    private final LazyPermissionHolder<Sys> sys = new LazyPermissionHolder<>();
    /**
     * A plain HashMap written only by add, which only the constructor calls; afterwards it is only
     * read.
     */
    private final Map<String, AbstractPermission> permissions = new HashMap<>();
    private final Map<String, List<ResultCallback>> grantListeners = new ConcurrentHashMap<>();

    private PermissionGuard() {
        // Each entry is keyed by the permission's name field, and add replaces an earlier entry
        // that has the same name. "Locate.once" and "Locate.continuous" list the same two system
        // permissions.
        add(new MultiPermission(this, "Camera", "相机权限", list(Manifest.permission.CAMERA)));
        add(new MultiPermission(this, "Microphone", "麦克风权限", list(Manifest.permission.RECORD_AUDIO)));
        add(new MultiPermission(this, "Locate.once", "定位权限",
                list(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        add(new MultiPermission(this, "Locate.continuous", "定位权限",
                list(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        add(new MultiPermission(this, "Storage.read", "存储权限", list(Manifest.permission.READ_EXTERNAL_STORAGE)));
        add(new MultiPermission(this, "Storage.write", "存储权限", list(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        add(new MultiPermission(this, "Media.images", "照片权限", list(Manifest.permission.READ_MEDIA_IMAGES)));
        add(new MultiPermission(this, "Phone.read", "电话权限", list(Manifest.permission.READ_PHONE_STATE)));
        add(new MultiPermission(this, "Phone.call", "电话权限", list(Manifest.permission.CALL_PHONE)));
        add(new MultiPermission(this, "Contacts.read", "通讯录权限", list(Manifest.permission.READ_CONTACTS)));
        add(new MultiPermission(this, "Contacts.write", "通讯录权限", list(Manifest.permission.WRITE_CONTACTS)));
        add(new MultiPermission(this, "Calendar.read", "日历权限", list(Manifest.permission.READ_CALENDAR)));
        add(new MultiPermission(this, "Calendar.write", "日历权限", list(Manifest.permission.WRITE_CALENDAR)));
        add(new SdkGatedPermission(this, "Bluetooth", "附近的设备权限",
                list(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)).requireApi31());
        add(new MotionPermission(this));
    }

    private static List<String> list(String... names) {
        // The list is unmodifiable, so a permission cannot change the system permission list it
        // was given.
        return Collections.unmodifiableList(Arrays.asList(names));
    }

    private void add(AbstractPermission permission) {
        permissions.put(permission.name, permission);
    }

    public void setInitConfig(InitConfig config) {
        initConfig = config;
    }

    @Nullable
    public InitConfig getInitConfig() {
        return initConfig;
    }

    /** Keeps the application context of the first non-null context; returns the one kept. */
    public Context getContext(@Nullable Context c) {
        // For example, the first call with an activity stores that activity's application context.
        // A later call with another context, or with null, returns the stored one unchanged.
        if (context == null && c != null) {
            Context app = c.getApplicationContext();
            context = app != null ? app : c;
        }
        return context;
    }

    /** The permission of that name, null when there is none. */
    @Nullable
    public AbstractPermission getPermission(String name) {
        return name == null ? null : permissions.get(name);
    }

    public Sys getSys() {
        // Passes the context kept so far, which stays null until some caller has given getContext
        // a non-null context.
        return sys.get(getContext(null), this);
    }

    public void putTaskTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public void removeTaskTopActivity(Activity activity) {
        // Clears only when the given activity is still the one on top. For example, after putting
        // A then B, removing A leaves B in place.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }

    /** Whether the activity is the one on top. */
    public boolean topActivityIsCurrent(Activity activity) {
        // Null never counts as current, even when no activity is held.
        return activity != null && topActivity.get() == activity;
    }

    public void registerGrantListener(@NonNull String permission, @NonNull ResultCallback listener) {
        List<ResultCallback> list = grantListeners.get(permission);
        if (list == null) {
            // putIfAbsent leaves one list when two threads race here, and the second get returns
            // whichever list was stored.
            grantListeners.putIfAbsent(permission, new CopyOnWriteArrayList<ResultCallback>());
            list = grantListeners.get(permission);
        }
        // A listener equal to one already registered is ignored, so registering the same listener
        // twice still gives one call per notify.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unRegisterGrantListener(@NonNull String permission, @NonNull ResultCallback listener) {
        List<ResultCallback> list = grantListeners.get(permission);
        if (list != null) {
            // The list stays in the map after it becomes empty.
            list.remove(listener);
        }
    }

    /** Tells the listeners of the permission that it was granted (status > 0). */
    public void notifyGranted(String permission, int status) {
        List<ResultCallback> list = permission == null ? null : grantListeners.get(permission);
        // Statuses of 0 or below are dropped. With the dialog's codes, 2 reaches the listeners,
        // while -7 and -4 do not.
        if (list == null || status <= 0) {
            return;
        }
        // The copy-on-write list is iterated over a snapshot, so a listener may unregister itself
        // during the loop. Each listener runs on the thread that called notifyGranted.
        for (ResultCallback listener : list) {
            listener.onResult(permission, status);
        }
    }
}
