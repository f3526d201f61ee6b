/*
 * Lazily reads and caches app identity: the channel strings through ChannelReader, and the version
 * name, version code and package name from PackageManager. Each getter returns its public static
 * field once it is filled, and otherwise fills it first, so later calls skip the lookup.
 * getChannelHash, getChannel and loadPackageInfo are static synchronized and share the class lock;
 * the three package getters take that lock only through loadPackageInfo. A failed lookup is logged
 * and leaves the fields unset, so the next call tries again.
 */
package com.meituan.retail.common.android.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.channel.ChannelReader;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class AppInfoUtils {
    /**
     * Filled together with versionCode and packageName by loadPackageInfo, and null until the
     * first successful load.
     */
    public static String versionName;
    public static int versionCode;
    public static String packageName;
    public static String channelCache;
    public static String channelHash;

    /**
     * Redirect slot checked by PatchProxy at the top of every method here; when
     * PatchProxy.isSupport matches, the call is dispatched there and the rest of the method body
     * is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static synchronized String getChannelHash() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 2952015)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 2952015);
        }
        // A null or empty cache is read again on each call, so an empty "mthash" result is looked
        // up again next time.
        if (TextUtils.isEmpty(channelCache)) {
            channelCache = ChannelReader.getChannelInfo(AppInitManager.getAppContext(), "mthash");
        }
        return channelCache;
    }

    @NonNull
    public static synchronized String getChannel() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 2723488)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 2723488);
        }
        Logger2.logDebug("retail_performance", "getChannel: " + Logger2.getThreadInfo() + ", sChannelCache:" + AppInfoUtils.channelHash);
        // The cached channel is kept in channelHash, not in channelCache, which holds the "mthash"
        // value.
        if (!TextUtils.isEmpty(AppInfoUtils.channelHash)) {
            return AppInfoUtils.channelHash;
        }

        // 主线程上不读取渠道信息
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return "meituan";
        }

        AppInfoUtils.channelHash = ChannelReader.getChannel(AppInitManager.getAppContext());
        // 获取不到渠道时使用默认值
        if (AppInfoUtils.channelHash == null){
            AppInfoUtils.channelHash = "meituan";
        }
        return AppInfoUtils.channelHash;
    }

    public static String getPackageName(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 8296365)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 8296365);
        }
        try {
            if (TextUtils.isEmpty(packageName)) {
                loadPackageInfo(context);
            }
        } catch (Exception throwable) {
            Logger2.logErrorWithCause("throwable", "", throwable);
        }
        return packageName;
    }

    public static int getVersionCode(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 5366695)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 5366695);
        }
        try {
            // Zero or negative means not loaded yet, matching the isEmpty checks used for the
            // string fields.
            if (versionCode <= 0) {
                loadPackageInfo(context);
            }
        } catch (Exception throwable) {
            Logger2.logErrorWithCause("throwable", "", throwable);
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 8530374)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 8530374);
        }
        try {
            if (TextUtils.isEmpty(versionName)) {
                loadPackageInfo(context);
            }
        } catch (Exception throwable) {
            Logger2.logErrorWithCause("throwable", "", throwable);
        }
        return versionName;
    }

    public static synchronized void loadPackageInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 6489757)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 6489757);
            return;
        }
        try {
            // A ComponentName built with an empty class name is used only to get the package name
            // of the context.
            ComponentName component = new ComponentName(context, "");
            String packgeName = component.getPackageName();
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks for the basic package record, and all three fields are assigned from
            // that one record, so they stay consistent with one another.
            PackageInfo packageInfo = pm.getPackageInfo(packgeName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            packageName = packageInfo.packageName;
        } catch (Exception throwable) {
            Logger2.logErrorWithCause("throwable", "", throwable);
        }
    }
}
