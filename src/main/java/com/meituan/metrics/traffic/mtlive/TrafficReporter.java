/*
 * Turns an accepted TrafficCheckContext into outgoing reports. reportTrace builds a JSON array of
 * the streams that have a url, adds the reason, mobile total and current page, and sends it as a
 * Babel log whose tag ends in the reason. logAnomaly sends the reason, mobile total and the stream
 * list as text to Sniffer and writes a Logan warning. reportTrace swallows any Throwable, so a
 * failure sends nothing; logAnomaly returns early when reportInfo is null.
 */
package com.meituan.metrics.traffic.mtlive;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.KiteFlyDebug;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.metrics.net.report.NetReportHelper;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TimeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc: 电量排查，数据上报
 */
public final class TrafficReporter {
    public static void reportTrace(@NonNull TrafficCheckContext context) {
        try {
            JSONArray liveList = null;
            JSONObject liveObj = null;
            Map<String, Object> optional = new HashMap<>();
            Iterator streams;
            // reason is read first, so a null reportInfo throws here and is caught below.
            optional.put("reasonType", context.reportInfo.reason);
            liveList = new JSONArray();

            // A null stream list also throws here and is caught, so no log is sent.
            for (streams = context.getStreams().iterator(); streams.hasNext(); ) {
                TrafficRecord.StreamRecord stream = (TrafficRecord.StreamRecord) streams.next();
                if (stream != null && !TextUtils.isEmpty(stream.url)) {
                    liveObj = new JSONObject();
                    liveObj.put("streamUrl", stream.url);
                    liveObj.put("duration", stream.duration);
                    // This is the page current at report time, the same for every entry, not the
                    // page where each stream played.
                    liveObj.put("pageName", String.valueOf(PageTraceHelper.getInstance().getCurrentPage()));
                    liveObj.put("rate", stream.rate);
                    liveObj.put("mobileBackgroundTotal", stream.mobileBackgroundTotal);
                    liveObj.put("mobileSumTotal", stream.mobileSumTotal);
                    liveObj.put("resolution", stream.resolution);
                    liveObj.put("liveType", stream.liveType);
                    liveObj.put("startTime", TimeUtil.formatTimeStamp(stream.startTime));
                    liveObj.put("endTime", TimeUtil.formatTimeStamp(stream.endTime));
                    liveList.put(liveObj);
                }
            }

            optional.put("trace", liveList.toString());
            optional.put("mobileTotal", context.reportInfo.mobileTotal);
            optional.put("pageName", String.valueOf(PageTraceHelper.getInstance().getCurrentPage()));

            if (context.getTrafficRecord() != null) {
                context.getTrafficRecord().getBusiness();
            }

            Log.Builder builder = (new Log.Builder(""))
                    .optional(optional)
                    .lv4LocalStatus(true);
            Objects.requireNonNull(NetReportHelper.getInstance());
            // The reason is appended to the tag with no separator; for example, BG_NETSTAT gives
            // the tag mobile.mtlivetraffic.traceBG_NETSTAT.
            Log build = builder
                    .reportChannel("m2")
                    .tag("mobile.mtlivetraffic.trace" + context.reportInfo.reason)
                    .value(context.reportInfo.value)
                    .build();

            BabelReporter2.report(build);
        } catch (Throwable e) {
            if (KiteFlyDebug.enabled && "reportBabel is exception:" + e != null) {
                e.getMessage();
            }

        }

    }


    public static void logAnomaly(@NonNull TrafficCheckContext context) {
        TrafficCheckContext.ReportInfo reportInfo = context.reportInfo;
        if (reportInfo == null) {
            return;
        }

        // String.valueOf renders the list through its toString, so each StreamRecord's toString
        // appears, and a null list becomes "null".
        Sniffer.reportWithSubtype("metricx", "mtlive", reportInfo.reason, String.valueOf(reportInfo.mobileTotal), String.valueOf(context.getStreams()));
        Logan.w("直播电量监控排查Exception " + reportInfo.reason + "mtLives" + String.valueOf(context.getStreams()), 3);

        if (KiteFlyDebug.enabled) {
        }
    }
}
