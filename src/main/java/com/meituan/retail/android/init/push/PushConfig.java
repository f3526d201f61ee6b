/*
 * Supplies the app-specific values the push service base class asks for: notification color and
 * icons, app name, device uuid, login state and a fixed callback address. Each getter first asks
 * PatchProxy.isSupport with its own method constant. When that reports a replacement, the getter
 * returns accessDispatch's result cast to its own return type. Otherwise it reads the value from
 * app-level providers such as AppKeys, AppInitManager and UuidProvider.
 */
package com.meituan.retail.android.init.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.app.android.init.AppKeys;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PushConfig extends com.dianping.base.push.pushservice.AppPushConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The constructor keeps no state of its own. The patch check is its only work, and it has no
     * fallback body.
     */
    public PushConfig(@NonNull Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, 12233959)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, 12233959);
        }
    }

    @Override
    public final int x() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15498254)) {
            // Calling intValue() assumes the dispatch result is a non-null Integer. The same cast
            // pattern repeats in every int getter here.
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15498254)).intValue();
        }
        return 0;
    }

    @Override
    public final int getNotificationColor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1519762)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1519762)).intValue();
        }
        // This is a color resource id from R, not an ARGB color value.
        return R.color.maicai_platform_colorGrayWhite;
    }

    /**
     * getSmallIcon() and getLargeIcon() both return the launcher icon from AppKeys, so changing one
     * does not change the other.
     */
    @Override
    public final int getSmallIcon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16513040)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16513040)).intValue();
        }
        return AppKeys.getLauncherIcon();
    }

    @Override
    public final String getAppName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 8186042)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 8186042);
        }
        // App name and login state both come from the AppInitManager singleton at call time.
        // Nothing is cached here, so they always follow what the init layer currently reports.
        return AppInitManager.getInstance().getAppName();
    }

    @Override
    public final int getLargeIcon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14261966)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14261966)).intValue();
        }
        return AppKeys.getLauncherIcon();
    }

    @Override
    public final String getUuid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16169207)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16169207);
        }
        // The uuid is read from UuidProvider on each call and is not stored in this object.
        return UuidProvider.getUuid();
    }

    @Override
    public final String w() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 13727728)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 13727728);
        }
        return "1";
    }

    @Override
    public final boolean isLoggedIn() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5409996)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5409996)).booleanValue();
        }
        return AppInitManager.getInstance().isLoggedIn();
    }

    @Override
    public final String getDefaultUrl() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5308748)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5308748);
        }
        // This is returned as a literal, so the callback address is the same in every build that
        // uses this class.
        return "http://consumer.mall.example/api/c/activity/push/callback";
    }
}
