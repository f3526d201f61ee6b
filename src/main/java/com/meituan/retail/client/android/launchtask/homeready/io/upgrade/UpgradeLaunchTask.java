/*
 * Initializes the upgrade SDK once, either as the launch task named retail_v_upgrade or on demand
 * from UpgradeEntry. Both paths go through initUpgradeSdk, which is synchronized on the class and
 * guarded by upgradeInitialized, so whichever runs first configures UpgradeManager and the other
 * returns early. The config supplies the channel, city, UUID, user, version, app name and theme
 * drawables, and debug mode is set right after init.
 */
package com.meituan.retail.client.android.launchtask.homeready.io.upgrade;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.upgrade.UpgradeConfig;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.upgrade.UpgradeThemeResources;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.common.android.utils.HostUtils2;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class UpgradeLaunchTask extends NonUpgradeAuroraTask {

    /**
     * Volatile, so a read from any thread sees the latest write. It is set only after init and
     * setDebugMode return, so an exception in either leaves it false and the next call tries
     * again.
     */
    public static volatile boolean upgradeInitialized;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A static synchronized method locks on the class, so two threads calling at once cannot both
     * pass the flag check and initialize twice.
     */
    public static synchronized void initUpgradeSdk(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 16028273)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 16028273);
            return;
        }
        if (upgradeInitialized) {
            return;
        }
        // The getters read AppInitManager each time they run, so city, user and version reflect
        // values when the manager asks, not when init ran.
        UpgradeManager.getInstance().init(context, new UpgradeConfig() {
            @Override
            public String getChannel() {
                return AppInfoUtils.getChannel();
            }

            @Override
            public String getCityId() {
                return String.valueOf(com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().getCityId());
            }

            @Override
            public String getUuid() {
                return com.meituan.retail.core.android.base.uuid.UuidProvider.getUuid();
            }

            // Builds a new resources object on every call; the icon, close icon and title bar
            // slots all use the same logo drawable.
            @Override
            public UpgradeThemeResources getThemeResources() {
                UpgradeThemeResources resources = new UpgradeThemeResources();
                resources.buttonBackgroundRes = R.drawable.bg_upgrade_ok_button;
                resources.dialogBackgroundRes = R.drawable.bg_upgrade_logo;
                resources.progressDrawableRes = R.drawable.bg_upgrade_progress;
                resources.iconRes = R.drawable.ic_upgrade_logo;
                resources.accentColorRes = R.color.white;
                resources.bannerRes = R.drawable.ic_upgrade_download_success;
                resources.closeIconRes = R.drawable.ic_upgrade_logo;
                resources.titleBarRes = R.drawable.ic_upgrade_logo;
                return resources;
            }

            @Override
            public String getUserId() {
                return String.valueOf(com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().getUserId());
            }

            @Override
            public String getVersionName() {
                return com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().getVersionName();
            }

            @Override
            public String getAppName() {
                return com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().getAppName();
            }
        });
        // Debug mode is on only for a debug build where HostUtils2.isBaseUrl() is false; a debug
        // build where it is true, or any non-debug build, gets false.
        UpgradeManager.getInstance().setDebugMode(com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().isDebug() && !HostUtils2.isBaseUrl());
        upgradeInitialized = true;
    }

    @Override
    public String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11844120)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11844120);
        } else {
            return "retail_v_upgrade";
        }
    }

    @Override
    public void init(@NonNull Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect, 9098598)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect, 9098598);
            return;
        }
        // Passes the Application as the context when this task runs first; if UpgradeEntry has
        // already initialized with an activity, the flag makes this call a no-op.
        initUpgradeSdk(application);
    }
}
