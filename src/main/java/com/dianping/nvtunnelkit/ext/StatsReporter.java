/*
 * A process-wide singleton that hands each pv4 record, arguments unchanged and in order, to
 * NVGlobal's monitor service.
 */
package com.dianping.nvtunnelkit.ext;

import com.dianping.nvnetwork.NVGlobal;

/**
 * The tunnel kit's statistics: each record goes to the NV stack's monitor service.
 */
public final class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();

    private StatsReporter() {
    }

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void pv4(long value, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extend, int sampleRate) {
        // The service is looked up on every call, so whatever NVGlobal returns at that moment
        // receives the record.
        NVGlobal.monitorService().pv4(value, command, network, tunnel, code, requestBytes, responseBytes,
                responseTime, ip, extend, sampleRate);
    }
}
