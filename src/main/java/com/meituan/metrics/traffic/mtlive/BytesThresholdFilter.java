/*
 * Filter in the live-stream traffic chain that folds one TrafficRecord's bytes into the shared
 * TrafficSnapshot and into the matching stream entry, then checks summed mobile bytes across
 * streams against two limits. accept changes the snapshot and the stream list held by the context,
 * so running it twice for the same record counts those bytes twice. A stream is matched by
 * StreamRecord.equals; if none matches, a fresh entry copied from the current stream is appended.
 * On an exceeded limit it fills the context's ReportInfo and returns true, which makes
 * TrafficFilter.process send the reports.
 */
package com.meituan.metrics.traffic.mtlive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.common.kitefly.KiteFlyDebug;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficSnapshot;
import com.sankuai.common.utils.NetworkUtils;

import java.util.List;

public final class BytesThresholdFilter extends TrafficFilter {
    /**
     * Limit for background mobile bytes summed over all streams with a url, tested with strict
     * greater-than.
     */
    public long backgroundThreshold;
    /**
     * Limit for background plus foreground mobile bytes summed over all streams with a url, also
     * tested with strict greater-than.
     */
    public long totalThreshold;

    public BytesThresholdFilter(final long backgroundThreshold, final long totalThreshold) {
        this.backgroundThreshold = backgroundThreshold;
        this.totalThreshold = totalThreshold;
    }

    @SuppressLint("LongLogTag")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public final boolean accept(@NonNull TrafficCheckContext context) {
        final TrafficRecord trafficRecord = context.getTrafficRecord();
        final TrafficSnapshot streamNetStat = context.getNetInfo();
        final TrafficRecord.StreamRecord currentStream = context.getStream();
        final List<TrafficRecord.StreamRecord> mtLives = context.getStreams();
        final Context context1 = Metrics.getInstance().getContext();

        // Any missing input declines before a single counter is touched, so nothing from this
        // record is accumulated.
        if ((trafficRecord == null) || (currentStream == null) || (mtLives == null) || (streamNetStat == null) || context1 == null) {
            if (KiteFlyDebug.enabled) {
            }
            return false;
        }

        long rxBytes = trafficRecord.rxBytes;
        long txBytes = trafficRecord.txBytes;
        long currentTotal = rxBytes + txBytes;
        // The snapshot counts every record, on Wi-Fi or mobile, before stream matching. For
        // example, rx 300 and tx 200 add 500 to total, 500 to one of wifi or mobile, and 500 to
        // one of foreground or background.
        streamNetStat.rxBytes += rxBytes;
        streamNetStat.txBytes += txBytes;
        streamNetStat.total += currentTotal;
        if (NetworkUtils.isWifiConnected(Metrics.getInstance().getContext())) {
            streamNetStat.wifiBytes += currentTotal;
        } else {
            streamNetStat.mobileBytes += currentTotal;
        }
        if (PageTraceHelper.getInstance().isForeground()) {
            streamNetStat.foregroundBytes += currentTotal;
        } else {
            streamNetStat.backgroundBytes += currentTotal;
        }
        // The loop fetches the element actually held in the list, so the byte counters build up on
        // that stored entry and not on the caller's currentStream object.
        if (mtLives.contains(currentStream)) {

            TrafficRecord.StreamRecord streamRecord = null;
            for (TrafficRecord.StreamRecord stream : mtLives) {
                if (stream != null) {
                    if (stream.equals(currentStream)) {
                        streamRecord = stream;
                        break;
                    }
                }
            }

            if (streamRecord != null) {
                // Only mobile bytes are added per stream; a record taken over Wi-Fi still
                // refreshes endTime and duration.
                if (!NetworkUtils.isWifiConnected(context1)) {
                    if (PageTraceHelper.getInstance().isForeground()) {
                        streamRecord.mobileSumTotal += currentTotal;
                    } else {
                        streamRecord.mobileBackgroundTotal += currentTotal;
                    }
                }
                // Duration is wall-clock milliseconds since this entry was created.
                streamRecord.endTime = System.currentTimeMillis();
                streamRecord.duration = streamRecord.endTime - streamRecord.startTime;

            } else {
                // 数据异常
                if (KiteFlyDebug.enabled) {
                }
                // Reached only when contains reported a match that the equals loop did not find;
                // the filter then declines.
                return false;
            }

        } else {
            // The new entry copies only the descriptive fields, not the byte counters or times of
            // currentStream; startTime is now, and endTime and duration are left unset until a
            // later record matches it.
            TrafficRecord.StreamRecord newStream = new TrafficRecord.StreamRecord();
            newStream.startTime = System.currentTimeMillis();
            newStream.rate = currentStream.rate;
            newStream.url = currentStream.url;
            newStream.liveType = currentStream.liveType;
            newStream.resolution = currentStream.resolution;
            if (!NetworkUtils.isWifiConnected(context1)) {
                if (PageTraceHelper.getInstance().isForeground()) {
                    newStream.mobileSumTotal = currentTotal;
                } else {
                    newStream.mobileBackgroundTotal = currentTotal;
                }
            }

            mtLives.add(newStream);
        }

        if ((mtLives == null || mtLives.isEmpty())) {
            if (KiteFlyDebug.enabled) {
            }
            return false;
        }

        // reportInfo is null after TrafficCheckContext.clear, and this filter then declines.
        if (context.reportInfo == null) {
            if (KiteFlyDebug.enabled) {
            }
            return false;
        }


        // Running sums are tested after each stream is added, and the total test comes second, so
        // it overwrites a background reason. With limits 100 and 150, stream A (background 60,
        // foreground 50) trips neither; adding B (background 50) gives background 110, which sets
        // BG_NETSTAT, and then total 160, which replaces it with TOTAL_NETSTAT and value 160.
        long backgroundMobileTotal = 0;
        long totalMobileTotal = 0;
        for (TrafficRecord.StreamRecord stream : mtLives) {
            // Entries that are null or have an empty url count toward neither sum.
            if (stream != null && !TextUtils.isEmpty(stream.url)) {
                backgroundMobileTotal += stream.mobileBackgroundTotal;
                totalMobileTotal += stream.mobileBackgroundTotal;
                totalMobileTotal += stream.mobileSumTotal;

                // 后台移动流量超过阈值
                if (backgroundMobileTotal > backgroundThreshold) {
                    context.reportInfo.reason = "BG_NETSTAT";
                    context.reportInfo.mobileTotal = backgroundMobileTotal;
                    context.reportInfo.value = backgroundMobileTotal;

                    if (KiteFlyDebug.enabled) {
                    }
                }

                // 总移动流量超过阈值
                if (totalMobileTotal > totalThreshold) {
                    context.reportInfo.reason = "TOTAL_NETSTAT";
                    context.reportInfo.mobileTotal = totalMobileTotal;
                    context.reportInfo.value = totalMobileTotal;

                    if (KiteFlyDebug.enabled) {
                    }
                }
            }
        }

        // Returns true when either limit was passed at some point in the loop. Nothing here clears
        // reason, so a reason already set on this ReportInfo also gives true.
        return !TextUtils.isEmpty(context.reportInfo.reason);
    }
}
