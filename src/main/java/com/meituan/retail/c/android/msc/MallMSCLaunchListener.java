/*
 * Reports each MSC launch to performance tracing. On launch it tags the trace with the app id and
 * page, each only when non-empty, and then marks "home_fp". The start and end callbacks do
 * nothing.
 */
package com.meituan.retail.c.android.msc;

import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.MSCLaunchListener;
import com.meituan.retail.c.android.utils.PerfTracer;

import java.util.HashMap;
import java.util.Map;

public class MallMSCLaunchListener implements MSCLaunchListener {

    @Override
    public void onLaunchStart(final String appid) {

    }

    @Override
    public void onLaunch(String appid, String param, Map<String, Object> launchConfigs) {
        // The incoming configs are not reused; only appId and page are reported
        HashMap<String, Object> launchInfo = new HashMap<>();

        if (!TextUtils.isEmpty(appid)) {
            launchInfo.put("appId", appid);
        }
        if (!TextUtils.isEmpty(param)) {
            launchInfo.put("page", param);
        }
        // Tags are set before the mark is taken. When both values are empty, an empty map is still
        // passed.
        PerfTracer.putTags(launchInfo);
        PerfTracer.mark("home_fp");
    }

    @Override
    public void onLaunchEnd(String appid, String param) {

    }

}
