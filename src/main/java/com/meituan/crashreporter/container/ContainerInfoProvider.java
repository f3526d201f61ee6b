/*
 * Crash-info provider that, when asked, writes every registered container as JSON into a
 * "containerInfo" array string and adds the activity tracker's list of alive activities. reset
 * does nothing, so registry entries stay in place between crashes.
 */
package com.meituan.crashreporter.container;

import com.meituan.android.common.metricx.helpers.ActivityTracker;
import com.meituan.snare.CrashInfoProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public final class ContainerInfoProvider extends CrashInfoProvider {

    public static ContainerInfoProvider instance = new ContainerInfoProvider();

    @Override
    public final Map<String, String> getCrashInfo(String uuid, boolean uncaught) {
        JSONArray containers = new JSONArray();
        // getContainers returns a copy, so this loop does not hold the registry lock.
        for (ContainerEntry entry : ContainerRegistry.getInstance().getContainers()) {
           containers.put(entry.toJson());
        }
        HashMap<String, String> map= new HashMap<>();
        map.put("containerInfo",containers.toString());
        map.put("aliveActivitis",ActivityTracker.getInstance().getAliveActivities());
        return map;
    }

    @Override
    public final void reset(String uuid, boolean uncaught) {

    }
}
