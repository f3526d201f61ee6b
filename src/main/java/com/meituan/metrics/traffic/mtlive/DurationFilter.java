/*
 * Filter that sums duration and mobile bytes over every non-null stream in the context and accepts
 * once the summed duration reaches the threshold. It reads the stream list without changing it,
 * and counts entries with an empty url too.
 */
package com.meituan.metrics.traffic.mtlive;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.kitefly.KiteFlyDebug;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficSnapshot;

import java.util.List;

public final class DurationFilter extends TrafficFilter {

    /**
     * Compared with greater-or-equal against the sum of StreamRecord.duration, which
     * BytesThresholdFilter keeps in milliseconds.
     */
    public long threshold;

    public DurationFilter(final long endDuration) {
        this.threshold = endDuration;
    }

    @Override
    public final boolean accept(@NonNull final TrafficCheckContext context) {
        final TrafficRecord trafficRecord = context.getTrafficRecord();
        final TrafficSnapshot streamNetStat = context.getNetInfo();
        final TrafficRecord.StreamRecord currentStream = context.getStream();
        final List<TrafficRecord.StreamRecord> mtLives = context.getStreams();
        final Context context1 = Metrics.getInstance().getContext();

        // Any missing input declines, as in BytesThresholdFilter.
        if ((trafficRecord == null) || (currentStream == null) || (mtLives == null) || (streamNetStat == null) || context1 == null) {
            if (KiteFlyDebug.enabled) {
            }
            return false;
        }

        long streamDuration = 0;

        long mobileTotal = 0L;

        for (final TrafficRecord.StreamRecord stream : mtLives) {
            if (stream != null) {
                // Durations of separate streams add up, so two streams of 40000 ms each reach a
                // 60000 threshold together.
                streamDuration += stream.duration;
                mobileTotal += stream.mobileBackgroundTotal;
                mobileTotal += stream.mobileSumTotal;
            }
        }


        if ((streamDuration >= threshold) && (mobileTotal >= 0)) {
            TrafficCheckContext.ReportInfo reportInfo = context.reportInfo;
            if (reportInfo != null) {
                reportInfo.reason = "DURATION_NETSTAT";
                // value carries the threshold itself, not the summed duration.
                reportInfo.value = threshold;
                reportInfo.mobileTotal = mobileTotal;
            }

            // Accepts even when reportInfo is null, so process still calls the reporters.
            return true;
        }


        return false;
    }
}
