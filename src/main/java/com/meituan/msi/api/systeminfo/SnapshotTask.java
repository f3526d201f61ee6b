/*
 * Builds a full system info snapshot and sends it through the monitor as one change event. It
 * merges three JSON objects: every device state value from SystemStateMonitor, the locale and
 * container fields, and the change listener's extra info when a listener is set.
 */
package com.meituan.msi.api.systeminfo;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.CallbackHost;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.saferun.SafeRunTask;
import com.meituan.msi.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public final class SnapshotTask extends SafeRunTask {
    public final SystemInfoMonitor monitor;

    public SnapshotTask(SystemInfoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void execute() {
        JsonObject systemSetting = JsonUtils.toJsonObject(SystemStateMonitor.buildState(true, ""));
        HashMap<String, Object> appBaseInfo = new HashMap();
        Map<String, Object> params = new HashMap();
        appBaseInfo.put("_mt", params);
        // The locale and container id are written both at top level and inside _mt, so a zh_CN
        // locale appears in both places.
        appBaseInfo.put("systemLanguage", SystemInfoMonitor.currentLocale());
        params.put("systemLanguage", SystemInfoMonitor.currentLocale());
        ContainerInfo containerInfo = ((CallbackHost.ContainerContextImpl) this.monitor.containerProvider).getContainerInfo();
        if (containerInfo != null) {
            if (!TextUtils.isEmpty(containerInfo.getContainerId())) {
                params.put("containerId", containerInfo.getContainerId());
                appBaseInfo.put("containerId", containerInfo.getContainerId());
            }

            // containerIsDebug is added only when the extra holds a Boolean; any other type is
            // ignored.
            Object debug = containerInfo.getExtra().get("isDebug");
            if (debug instanceof Boolean) {
                appBaseInfo.put("containerIsDebug", (Boolean)debug);
            }
        }
        JsonObject appBaseInfoObj = JsonUtils.toJsonObject(appBaseInfo);
        // Without a change listener, null is passed to merge in the third slot.
        JsonObject extraInfo = this.monitor.changeListener != null ? ((SystemInfoApi) this.monitor.changeListener).getExtraSystemInfo() : null;
        JsonElement systemInfoObj = JsonUtils.merge(new JsonObject[]{systemSetting, appBaseInfoObj, extraInfo});

        this.monitor.notifyChange(systemInfoObj);
    }
}
