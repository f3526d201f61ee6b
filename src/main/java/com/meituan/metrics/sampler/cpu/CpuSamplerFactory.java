/*
 * Picks a CpuReader by platform level: below API 26 a CpuUsageReader, otherwise an
 * ActionButtonDialog.
 */
package com.meituan.metrics.sampler.cpu;

import android.os.Build;

public final class CpuSamplerFactory {

    public static CpuReader create() {
        // API 26 以下读取 /proc/stat 与 /proc/self/stat
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new CpuUsageReader();
        }
        return new ActionButtonDialog();
    }

}
