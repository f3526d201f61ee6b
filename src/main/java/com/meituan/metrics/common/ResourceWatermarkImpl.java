/*
 * Implements ResourceWatermark by delegating each call to the ResourceStateManager singleton, so a
 * call here may be what first loads the manager and runs its constructor. Watermark calls return
 * the manager's JSON objects, getCpuUsageFuture starts a fresh measurement window on each call,
 * and getLoadInfo runs refresh and then returns null.
 */
package com.meituan.metrics.common;

import com.meituan.metrics.ResourceWatermark;

import java.util.concurrent.Future;

import org.json.JSONObject;

public class ResourceWatermarkImpl implements ResourceWatermark {

    @Override
    public final JSONObject watermark() {
        return ResourceStateManager.getInstance().buildWatermark();
    }

    @Override
    public final JSONObject watermark(Future<Double> cpuUsageFuture) {
        return ResourceStateManager.getInstance().buildWatermarkWithCpu(cpuUsageFuture);
    }

    @Override
    public final JSONObject watermark(PerfMode mode, Future<Double> cpuUsageFuture) {
        return ResourceStateManager.getInstance().createWatermarkJson();
    }

    @Override
    public final Future<Double> getCpuUsageFuture() {
        return ResourceStateManager.getInstance().createCpuUsageFuture();
    }

    @Override
    public final LoadInfo getLoadInfo() {
        ResourceStateManager.getInstance().refresh();
        return null;
    }

    @Override
    public final void registerLoadLevelChangeListener(final LoadLevelListener eventListener) {
        // The manager drops null listeners and keeps duplicates.
        ResourceStateManager.getInstance().addLoadLevelListener(eventListener);
    }
}
