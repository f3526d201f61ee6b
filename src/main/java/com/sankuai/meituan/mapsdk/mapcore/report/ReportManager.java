/*
 * Routes map SDK diagnostics to three sinks: tagged log lines through DataCollector, metric values
 * through MapReporter or the Babel reporter, and view events on the "ditu" statistics channel. Log
 * and metric work is queued on MapReporter's executor, while the page name and timestamp are taken
 * on the calling thread. reportOnce keeps a static map from map code to the map keys already sent,
 * so repeated calls are skipped. Ocean events travel inside a NetworkChecker whose context holds
 * an OceanModel. writeOcean unpacks and writes them, and sendOcean also queues a ReportRunnable
 * when a metric model is attached.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.networklog.NetworkChecker;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.mapfoundation.babel.BabelLogReporter;
import com.sankuai.meituan.mapfoundation.babel.BabelModel;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapsdk.mapcore.MapCoreSdk;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapGeometry;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportManager {

    /**
     * Trimmed version string computed once by getVersion; null or empty means it has not been
     * computed yet.
     */
    public static String cachedVersion = null;

    /**
     * Map code as a string, mapped to the list of map keys already reported for it; the shown code
     * never removes entries.
     */
    public static final ConcurrentHashMap reportedKeys = new ConcurrentHashMap<>();

    /**
     * Passing a null budmetric skips the metric branch of reportInternal, so only the log line can
     * be sent.
     */
    public static void report(final int level, final Context context, final int vendor, final String mapKey, final String method, final int mapCode, final String extra) {
        reportInternal(level, context, vendor, mapKey, method, mapCode, extra, null, -1);
    }


    /**
     * Two independent parts: the log line is sent only when level reaches MapsInitializer's log
     * level and MapReporter.shouldReport agrees, while the metric is sent whenever budmetric is
     * non-empty, regardless of that filter.
     */
    public static void reportInternal(final int level, final Context context, final int vendor, final String mapKey, final String method, final long mapCode, final String extra, String budmetric, float budvalue) {
        if (level >= MapsInitializer.getLogLevel() && MapReporter.shouldReport(mapKey, mapCode)) {

            // Without a context the page comes from the app context and has no class prefix; with
            // one it reads like ActivityClass/pageName.
            final String pageName;
            if (context == null) {
                pageName = DataCollector.getPageName(DataCollector.getPageKey(MapCoreSdk.getAppContext()));
            } else {
                pageName = context.getClass().getName() + "/" + DataCollector.getPageName(DataCollector.getPageKey(context));
            }
            // Captured before queuing, so the logged time is the call time, not the moment the
            // executor runs the task.
            final String time = MapGeometry.getCurrentTime();

            MapReporter.getExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    // Empty pageName, mapKey or method fields are dropped; e.g. vendor 3, mapKey
                    // k, empty page and method, time T give {vendor=3&mapKey=k&time=T}{extra}.
                    String info = "{" + "vendor="
                            + vendor + "&";
                    if (!TextUtils.isEmpty(pageName)) {
                        info += "pageName=" + pageName + "&";
                    }
                    if (!TextUtils.isEmpty(mapKey)) {
                        info += "mapKey=" + mapKey + "&";
                    }
                    if (!TextUtils.isEmpty(method)) {
                        info += "method=" + method + "&";
                    }
                    info += "time=" + time;
                    info += "}{" + extra + "}";

                    // The message carries the fixed SDK version and the map code, e.g.
                    // mapVer=5.1261.201&mapCode=4050.
                    String message = "mapVer=" + "5.1261.201" + "&mapCode=" + mapCode;
                    DataCollector.logWithTag(level, message, info);

                }
            });
        }

        if (!TextUtils.isEmpty(budmetric)) {
            // Negative app IDs are clamped to 0 before becoming a tag.
            int appID = Math.max(MapsInitializer.getCatAppId(), 0);

            HashMap<String, String> tags = new HashMap<>();
            tags.put("mapKey", mapKey);
            tags.put("status", String.valueOf(mapCode));
            tags.put("appID", String.valueOf(appID));

            HashMap<String, Float> values = new HashMap<>();
            values.put(budmetric, budvalue);

            MapReporter.reportMetrics(tags, values);
        }

    }

    // Reports a map key at most once per map code.
    public static void reportOnce(
            Context context, int vendor, String mapKey, String method,
            int mapCode, String extra,
            String budmetric, float budvalue
    ) {
        // Requires a context, a non-empty map key and a non-null method; otherwise nothing is
        // recorded or reported.
        if (null == context || TextUtils.isEmpty(mapKey) || null == method) {
            return;
        }

        String key = String.valueOf(mapCode);

        // Example: two calls with code 4050 and key a: the first creates list [a] and reports, the
        // second finds a and is skipped; key b with the same code is appended and reported.
        Object valueObj = reportedKeys.get(key);
        List<String> valueArr = null;
        boolean isReported = false;
        if (null == valueObj) {
            valueArr = new ArrayList<>();
            valueArr.add(mapKey);
            reportedKeys.put(key, valueArr);
        } else {
            valueArr = (List<String>) valueObj;
            if (valueArr.contains(mapKey)) {
                isReported = true;
            } else {
                valueArr.add(mapKey);
            }
        }

        if (!isReported) {
            // Once-only reports always use level 5.
            reportInternal(5, context, vendor, mapKey, method,
                    mapCode, extra, budmetric, budvalue);
        }
    }

    public static void reportMapAnchor(Context context, String mapKey, String logoUrl) {
        // Vendor 3 and map code 4050, with the logo URL as the extra text and no metric.
        reportOnce(context, 3, mapKey,
                "MTMapController#setMapAnchor",
                4050, logoUrl, null, -1);
    }

    /**
     * Created lazily through the holder class, which the JVM initialises on first access.
     */
    public static ReportManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public final void reportOcean(NetworkChecker model) {
        sendOcean("", model);
    }

    /**
     * On the reporter executor, sends either one Babel entry per metric or a single
     * BabelMetricModel to DataCollector at the given level.
     */
    private static void reportNativeRaptor(final int level, final Map<String, String> tags, final Map<String, Float> values, final boolean useBabel) {
        MapReporter.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (useBabel) {
                    reportToBabel(tags, values);
                } else {
                    BabelMetricModel model = new BabelMetricModel(tags, values);
                    DataCollector.sendReport(level, model);
                }
            }
        });
    }

    private static void nativeCodeLog(int level, int mapCode, String extra) {
        // No context, vendor 3 and an empty key and method, so the info string holds only the
        // vendor, the app-context page name and the time.
        report(level, null, 3, "", "", mapCode, extra);
    }

    private static void reportNativeOcean(String cid, String bid, Map<String, Object> extras) {
        // Falls back to an empty page key when PassportUtils has no app context.
        String pageKey = PassportUtils.getAppContext() != null ? DataCollector.getPageKey(PassportUtils.getAppContext()) : "";
        NetworkChecker celeste = new NetworkChecker();
        celeste.context = new OceanModel(cid, bid, extras);
        SingletonHolder.INSTANCE.writeOcean(pageKey, celeste);
    }

    public final String getVersion() {
        // Cached after the first call, so later calls skip the parsing.
        if (!TextUtils.isEmpty(cachedVersion)) {
            return cachedVersion;
        }

        String originalVersion = "5.1261.201";
        String processVersion;

        if (TextUtils.isEmpty(originalVersion)) {
            processVersion = "0.0";
        } else if (!originalVersion.contains(".")) {
            processVersion = originalVersion;
        } else {
            // Keeps at most four dot-separated parts; 5.1261.201 has three and is returned
            // unchanged, while a.b.c.d.e would become a.b.c.d.
            String[] parts = originalVersion.split("\\.");
            if (parts.length > 4) {
                processVersion = parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
            } else {
                processVersion = originalVersion;
            }
        }

        cachedVersion = processVersion;
        return processVersion;
    }

    public final void sendOcean(String pageKey, NetworkChecker model) {
        try {
            // The ocean write runs on the calling thread; only the metric part is queued.
            writeOcean(pageKey, model);

            // A metric model in connectivityManager causes a ReportRunnable to be queued on the
            // reporter executor.
            if ((BabelMetricModel) model.connectivityManager != null) {
                MapReporter.getExecutor().execute(new ReportRunnable(this, model));
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so callers never see a failure.
            e.printStackTrace();
        }
    }

    private static void reportToBabel(Map<String, String> tags, Map<String, Float> values) {
        try {
            // Nothing is sent when either map is null or empty.
            if (tags == null || tags.isEmpty() || values == null || values.isEmpty()) {
                return;
            }

            for (Map.Entry<String, Float> entry : values.entrySet()) {
                String metricName = entry.getKey();
                Float value = entry.getValue();

                // Entries with a null value or an empty name are skipped; each other entry becomes
                // its own BabelModel, e.g. values {a=1, b=2} give two reports tagged a and b.
                if (value == null || TextUtils.isEmpty(metricName)) {
                    continue;
                }

                // The per-metric try logs a failure and lets the loop carry on with the next
                // metric.
                try {
                    BabelModel babelModel = new BabelModel();
                    babelModel.log = "";
                    babelModel.tag = metricName;
                    babelModel.isGeneralChannelStatus = true;
                    babelModel.isEnabled = true;
                    babelModel.value = value.doubleValue();
                    babelModel.option = new HashMap<>(tags);
                    BabelLogReporter.report(babelModel);
                    LogUtil.debug("Babel report - metric: " + metricName + ", value: " + value + ", tags: " + tags.toString());
                } catch (Exception e) {
                    LogUtil.warn("Failed to report BabelModel for metric: " + metricName + ", error: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtil.error("Error in reportToBabel: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public final void writeOcean(String pageKey, @NonNull NetworkChecker model) {
        // A NetworkChecker without an OceanModel in its context is ignored.
        OceanModel oceanModel = (OceanModel) model.context;
        if (oceanModel == null) {
            return;
        }

        String channel = "ditu";
        String cid = ((OceanModel) model.context).cid;
        String bid = ((OceanModel) model.context).bid;
        Map<String, Object> extras = ((OceanModel) model.context).extras;
        // cid and bid must both be non-empty, or the event is dropped.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(bid)) {
            return;
        }

        LogUtil.debug("reportOcean: channel:" + channel + ", cid:" + cid + ", bid:" + bid + ", extras:" + extras.toString());
        // When Statistics is not initialised, the event is logged but not written.
        if (Statistics.isInitialized()) {
            Statistics.getChannel(channel).writeModelView(pageKey, bid, extras, cid);
        }

    }

    /**
     * Holder class, so the singleton is built only when first referenced.
     */
    public static final class SingletonHolder {
        public final static ReportManager INSTANCE = new ReportManager();
    }

}
