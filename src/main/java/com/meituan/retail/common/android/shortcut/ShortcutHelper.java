/*
 * Translates the short ids of launcher shortcuts into in-app route paths and reports each shortcut
 * launch as a counted metric. The two static methods do not depend on each other, and each first
 * lets PatchProxy take over the call when a replacement is registered for its id, otherwise
 * running its own body.
 */
package com.meituan.retail.common.android.shortcut;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ShortcutHelper {
    /**
     * Shared by both methods as the lookup passed to PatchProxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 根据跳转短地址获取完整的 routePath
     *
     * @param routePath 短地址
     * @return 完整路由地址
     */
    public static String getRoutePath(@Nullable String routePath) {
        if (PatchProxy.isSupport(new Object[]{routePath}, null, changeQuickRedirect, 3238226)) {
            return (String) PatchProxy.accessDispatch(new Object[]{routePath}, null, changeQuickRedirect, 3238226);
        }
        // Null and "" both return null, the same as an unknown id, so callers need only one null
        // check.
        if (TextUtils.isEmpty(routePath)) {
            return null;
        }
        // Each known id maps to a path tagged with from_shortcut=1; for example "shortcut_order"
        // yields "/order_list?need_login=1&from_shortcut=1", which also asks for login.
        switch (routePath) {
            case "shortcut_scan":
                return "/scancode/launch?from_shortcut=1";
            case "shortcut_order":
                return "/order_list?need_login=1&from_shortcut=1";
            case "shortcut_search":
                return "/search_goods_middle?from_shortcut=1";
            default:
                return null;
        }
    }

    public static void reportShortcutLaunch(String type) {
        if (PatchProxy.isSupport(new Object[]{type}, null, changeQuickRedirect, 12243980)) {
            PatchProxy.accessDispatch(new Object[]{type}, null, changeQuickRedirect, 12243980);
            return;
        }
        // One launch counts as a single value of 1.0, tagged with the platform, the app version
        // name and the given shortcut type.
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName("MCShortCutTimesMonitor");
        EventHub.dispatchEvent(builder
                .addValue(1.0F)
                .addTag("platform", "android")
                .addTag("version", AppInitManager.getInstance().getVersionName())
                .addTag("type", type)
                .build());
    }
}
