/*
 * Crash-info provider that refreshes the activity tracker before reading its VM size text. The
 * value therefore reflects the moment of the request, and it is returned under the single key
 * "vmSizeInfo". reset keeps no state.
 */
package com.meituan.crashreporter.container;

import com.meituan.android.common.metricx.helpers.ActivityTracker;
import com.meituan.snare.CrashInfoProvider;

import java.util.HashMap;
import java.util.Map;

public final class VmSizeInfoProvider extends CrashInfoProvider {
    public static VmSizeInfoProvider instance = new VmSizeInfoProvider();

    @Override
    public final Map<String, String> getCrashInfo(String uuid, boolean uncaught) {
        ActivityTracker.getInstance().refresh();
        String vmSizeInfo =  ActivityTracker.getInstance().getVmSizeInfo();
        HashMap<String, String> map= new HashMap<>();
        map.put("vmSizeInfo",vmSizeInfo);
        return map;
    }

    @Override
    public final void reset(String uuid, boolean uncaught) {

    }

}
