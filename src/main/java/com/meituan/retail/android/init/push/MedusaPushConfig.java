/*
 * Supplies the push SDK's Medusa config with app data and change hooks. Getters report the city
 * id, the UUID, the logged-in user id and privacy mode; the listen methods attach city, login,
 * foreground, privacy and UUID listeners, several of which call registerAgain() on relevant
 * changes. getUuid() can block: when no UUID exists yet it waits on lock, and the listener
 * registered in the constructor notifies that monitor once a non-empty UUID arrives.
 */
package com.meituan.retail.android.init.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.UserCenter;
import com.meituan.retail.common.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;
import com.meituan.uuid.UUIDListener;

public final class MedusaPushConfig extends com.dianping.base.push.medusa.MedusaConfig {
    /**
     * 默认修复补丁类
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Monitor shared by getUuid() and the UUID listener. Threads waiting in getUuid() are woken
     * through it.
     */
    public Object lock;
    /**
     * Context for the UUID, user and privacy lookups below.
     */
    public Application application;

    public MedusaPushConfig(@NonNull Application app) {
        // Every method of this class, though not the anonymous listeners, starts with this
        // PatchProxy check; when a patch applies, accessDispatch runs it and the rest of the body
        // is skipped.
        if (PatchProxy.isSupport(new Object[]{app}, this, changeQuickRedirect, 4053893)) {
            PatchProxy.accessDispatch(new Object[]{app}, this, changeQuickRedirect, 4053893);
            return;
        }
        this.lock = new Object();
        this.application = app;
        GetUUID instance = GetUUID.getInstance();
        // The wake-up listener is registered only when no UUID is known at construction; if one
        // already exists, getUuid() returns it without waiting.
        if (TextUtils.isEmpty(instance.getSyncUUID(app, null))) {
            // wakes up threads waiting in getUuid() once a UUID is available
            GetUUID.getInstance().registerUUIDListener(new UUIDListener() {
                @Override
                public final void notify(Context context, String uuid) {
                    // Empty notifications are ignored so waiters keep sleeping; a non-empty UUID
                    // unregisters this listener and then wakes every thread waiting on lock.
                    if (!TextUtils.isEmpty(uuid)) {
                        GetUUID.getInstance().unregisterUUIDListener(this);
                        synchronized (MedusaPushConfig.this.lock) {
                            MedusaPushConfig.this.lock.notifyAll();
                        }
                    }
                }
            });
        }
    }

    @Override
    public final String getCityId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2632353)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2632353);
        }
        com.sankuai.meituan.city.CityController instance = com.meituan.android.singleton.CitySingleton.getInstance();
        // Without a city controller the id is an empty string; otherwise it is the numeric city id
        // as text.
        return instance != null ? String.valueOf(instance.getCityId()) : "";
    }

    @Override
    public final String getUuid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14427995)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14427995);
        }
        GetUUID instance = GetUUID.getInstance();
        // Fast path without locking: a known UUID returns at once.
        String uuid = instance.getSyncUUID(application, null);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        synchronized (lock) {
            try {
                // Re-read while holding lock: the listener notifies only under the same monitor,
                // so a UUID arriving after this check still wakes the wait below instead of being
                // missed.
                GetUUID retryInstance = GetUUID.getInstance();
                String retryUuid = retryInstance.getSyncUUID(application, null);
                if (!TextUtils.isEmpty(retryUuid)) {
                    return retryUuid;
                }
                // Waits at most 120000 ms, two minutes; after a notify, a timeout or an interrupt
                // the UUID is read once more and may still be empty.
                lock.wait(120000L);
            } catch (InterruptedException e) {
                LogUtils.logInfo("MCMedusaConfig", e.toString());
            }
        }
        return GetUUID.getInstance().getSyncUUID(application, null);
    }

    @Override
    public final String getUserId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2446143)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2446143);
        }
        UserCenter userCenter = UserCenter.getInstance(application);
        // A missing user center or a logged-out user gives "-1"; otherwise the user's numeric id
        // as text.
        return (userCenter == null || !userCenter.isLogin()) ? "-1" : String.valueOf(userCenter.getUser().id);
    }

    @Override
    public final boolean isPrivacyMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15953695)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15953695)).booleanValue();
        }
        IPermissionGuard iPermissionGuard = Privacy.createPermissionGuard();
        // Without a permission guard the app is treated as not in privacy mode.
        if (iPermissionGuard != null) {
            return iPermissionGuard.isPrivacyMode(application);
        }
        return false;
    }

    @Override
    public final void listenPrivacyMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 4937880)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 4937880);
            return;
        }
        IPermissionGuard iPermissionGuard = Privacy.createPermissionGuard();
        if (iPermissionGuard != null) {
            PrivacyModeListener privacyModeListener = new PrivacyModeListener(this);
            iPermissionGuard.registerPrivacyModeListener(application, privacyModeListener);
        }
    }

    @Override
    public final void listenCity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 954857)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 954857);
            return;
        }
        com.sankuai.meituan.city.CityController instance = com.meituan.android.singleton.CitySingleton.getInstance();
        if (instance != null) {
            // EmptyCityListener declares no methods of its own, so no city callback is handled in
            // this class.
            instance.addListener(new EmptyCityListener());
        }
    }

    @Override
    public final void listenLogin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10817539)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10817539);
            return;
        }
        UserCenter instance = UserCenter.getInstance(application);
        if (instance != null) {
            // Login events other than cancel lead to registerAgain() through LoginEventSubscriber.
            instance.loginEventObservable().subscribe(new LoginEventSubscriber(this));
        }
    }

    @Override
    public final void listenForeground() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 3186083)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 3186083);
        } else {
            // Foreground and background changes are relayed to the push foreground hub by
            // PushLifecycleCallback.
            com.sankuai.meituan.Lifecycle.ForegroundMonitor.getInstance().addListener(new PushLifecycleCallback());
        }
    }

    @Override
    public final void listenUuid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11334073)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11334073);
            return;
        }
        GetUUID.getInstance().registerUUIDChangedListener(new UUIDChangedListener() {
            @Override
            public final void notifyChanged(String oldUUID, String newUUID) {
                // registerAgain() runs only for a non-empty UUID that differs from the old one.
                if (!TextUtils.isEmpty(newUUID) && !TextUtils.equals(oldUUID, newUUID)) {
                    // For example, old null and new "a1" re-registers, while "a1" to "a1", or to
                    // an empty value, does not.
                    MedusaPushConfig.this.registerAgain();
                }
            }
        });
    }

    @Override
    public final void setUpListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1758240)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1758240);
            return;
        }
        try {
            // Any Throwable from super.setUpListeners(), including Errors, is swallowed.
            super.setUpListeners();
        } catch (Throwable th) {
        }
    }
}
