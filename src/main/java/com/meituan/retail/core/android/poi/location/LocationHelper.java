/*
 * Static helpers around MtLocation: a validity check on the status code, an optional swap of the
 * location through a mock utility found by reflection, and a one-line info log of provider,
 * source, time and coordinates. The methods share no state and can be called in any order.
 */
package com.meituan.retail.core.android.poi.location;

import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.retail.common.android.utils.LocationUtils2;
import com.meituan.retail.common.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 定位辅助类
 */
public final class LocationHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 判断地址位置是否有效
    public static boolean isLocationValid(@NonNull MtLocation location) {
        Object[] objArr = {location};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 12395078)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, redirect, 12395078)).booleanValue();
        }
        // Status 0 is accepted as it is. Status 9 is accepted only when
        // LocationUtils2.isLocationValid also passes. Every other status is rejected.
        return (location.getStatusCode() == 0 || (location.getStatusCode() == 9 && LocationUtils2.isLocationValid(location))) ? true : false;
    }

    // mt模拟位置测试
    public static MtLocation applyMockLocation(MtLocation location) {
        Object[] objArr = {location};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 10008301)) {
            return (MtLocation) PatchProxy.accessDispatch(objArr, null, redirect, 10008301);
        }
        try {
            // The mock utility is looked up by class name, and its static mockLocation(MtLocation)
            // is invoked reflectively, so builds without that class still compile and run.
            MtLocation newLocation = (MtLocation) Class.forName("com.meituan.dev.utils.MockLocationUtils").getDeclaredMethod("mockLocation", new Class[]{MtLocation.class}).invoke(null, new Object[]{location});
            StringBuilder sb = new StringBuilder();
            sb.append("mockLocation getLatitude: ");
            sb.append(newLocation.getLatitude());
            sb.append(", getLongitude: ");
            sb.append(newLocation.getLongitude());
            LogUtils.logInfo("retail_app", sb.toString());
            return newLocation;
        } catch (Exception ignored) {
            return location;
        }
    }

    // 打印地址信息
    public static void logLocation(@NonNull MtLocation location) {
        Object[] objArr = {location};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 9934279)) {
            PatchProxy.accessDispatch(objArr, null, redirect, 9934279);
            return;
        }
        StringBuilder sb = new StringBuilder();
        String provider = location.getProvider();
        // An empty or null provider is logged as "unknown", and a missing extras bundle or "from"
        // entry is logged the same way.
        if (TextUtils.isEmpty(provider)) {
            provider = "unknown";
        }
        sb.append(String.format("provider: %s, ", provider));
        BaseBundle extras = location.getExtras();
        sb.append("from: " + (extras != null ? extras.getString("from", "unknown") : "unknown") + ", ");
        sb.append("time: " + location.getTime() + ", ");
        sb.append("latitude: " + location.getLatitude() + ", ");
        sb.append("longitude: " + location.getLongitude());
        // Example output: "provider: gps, from: unknown, time: 1000, latitude: 1.5, longitude:
        // 2.5".
        LogUtils.logInfo("MTLocationUtils", sb.toString());
    }
}
