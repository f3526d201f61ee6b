/*
 * Turns tunnel request events and state changes into per-request metrics held in MetricsRegistry,
 * keyed by the request's requestId. Both methods look up or create that request's stats entry and
 * dispatch on a byte code to a single setter or marker, so calls from different points in a
 * request's life add to the same entry.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.MetricsRegistry;
import com.dianping.nvnetwork.TunnelRequest;

public final class QualityRecorder {

    public static void recordEvent(TunnelRequest request, long time, int bytesRead, byte type) {
        final String sequenceCode = request.requestId;
        // A null or empty requestId records nothing, and no stats entry is created for it.
        if (!androidx.core.math.CommonUtils.isNullOrEmpty(sequenceCode)) {
            MetricsRegistry.RequestMetrics stats = MetricsRegistry.getOrCreateStats(sequenceCode);
            switch(type) {
                case 1:
                    stats.setSendTime(time);
                    break;
                case 0:
                    // Type 0 passes both the time and the byte count together to recordInterval.
                    stats.recordInterval(time, bytesRead);
                    break;
                case 3:
                    // Here the time argument is passed to setPayloadSize rather than used as a
                    // timestamp, and the request's flag is stored alongside it.
                    stats.setPayloadSize(time);
                    stats.setFlagByte(request.flag);
                    break;
                // Any other type code is ignored, although the stats entry has already been
                // created.
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same requestId keying as recordEvent. Only states 0, 4 and 5 touch the stats.
     */
    public static void recordState(TunnelRequest request, byte state) {
        final String sequenceCode = request.requestId;
        if (!androidx.core.math.CommonUtils.isNullOrEmpty(sequenceCode)) {
            MetricsRegistry.RequestMetrics stats = MetricsRegistry.getOrCreateStats(sequenceCode);
            switch(state) {
                case 0:
                    stats.markEnd();
                    break;
                case 4:
                    stats.markConnectStart();
                    break;
                case 5:
                    stats.markNanoTime();
                    break;
                default:
                    break;
            }
        }
    }
}
