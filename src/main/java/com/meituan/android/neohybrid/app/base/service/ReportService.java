/*
 * Sends analytics events to a statistics channel and metric reports, adding a shared map of common
 * report parameters to each one. buildReportParams computes that map once per container and stores
 * it in the container's ResourceCache under reportParamsKey. Later calls return the same map
 * instance, so reportLx, reportRaptor and markLoadFinished all read and change one object.
 * markLoadFinished sets load_finish to true in that cached map, so events sent after it carry
 * load_finish=true. Every report is also written to the logger at level "f".
 */
package com.meituan.android.neohybrid.app.base.service;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.monitor.impl.MetricReport;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.config.NSFConfig;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.services.MetricsService;
import com.meituan.android.neohybrid.protocol.utils.JsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportService extends BaseMetricsService {
    /**
     * Cache key for the common-parameter map, built from the class name plus the "_report_params"
     * suffix.
     */
    public static final String reportParamsKey = ReportService.class.getSimpleName() + "_report_params";
    /**
     * Resolved once, when the service is constructed.
     */
    public final NeoLogger logger = NeoFramework.getNeoContext().getServiceManager().getLogger();
    /**
     * Fallback channel, used whenever reportLx gets an empty channel name.
     */
    public final Channel payChannel = Statistics.getChannel("pay");

    @Override
    public void reportLx(NeoContext neoContext, String channelName, String pageInfoKey, String logType,
            String cid, String bid, JsonObject params,
            JsonObject globalMeta) {
        // An empty channel name selects the "pay" channel; any other name is looked up through
        // Statistics.
        Channel channel = TextUtils.isEmpty(channelName) ? payChannel : Statistics.getChannel(channelName);
        // With no channel or no log type, the call is only logged and nothing is reported.
        if (channel == null || TextUtils.isEmpty(logType)) {
            logger.log(String.format("#reportLx params error:\nlogType=%s\nbid=%s\ncid=%s\nlab=%s", logType, bid, cid,
                    params.toString()), "f");
            return;
        }
        // meta data
        if (globalMeta != null && globalMeta.has("key")) {
            // Global meta names a tag through "key"; its "value" object becomes the tag's map, or
            // an empty map if absent. The tag is applied to the channel before the event is
            // written.
            String keyName = globalMeta.get("key").getAsString();
            Map<String, Object> keyValMap = new HashMap<>();
            if (globalMeta.has("value")) {
                JsonObject valLabMap = globalMeta.getAsJsonObject("value");
                keyValMap = JsonUtils.toMap(valLabMap);
            }
            channel.updateTag(keyName, keyValMap);
        }
        //params
        Map<String, Object> customMap = new HashMap<>();
        // Caller params go in first, so any common report parameter with the same key overwrites
        // them; for example, a caller "url" is replaced by the common host-plus-path value.
        customMap.putAll(JsonUtils.toMap(params));

        //report params
        Map<String, Object> reportParams = buildReportParams(neoContext);
        customMap.putAll(reportParams);

        if (TextUtils.isEmpty(cid)) {
            // Events sent without a page cid fall back to this default cid.
            cid = "c_pay_neo";
        }

        // Unknown log types send nothing but are still logged below.
        switch (logType) {
            // page view
            case "PV":
                Map<String, Object> pv = new HashMap<>();
                // Only page views nest the merged map under "custom"; the other event types pass
                // it flat.
                pv.put("custom", customMap);
                channel.writePageView(pageInfoKey, cid, pv);
                break;
            // page disappear
            case "PD":
                channel.writePageDisappear(pageInfoKey, cid, customMap);
                break;
            // module view
            case "MV":
                channel.writeModelView(pageInfoKey, bid, customMap, cid);
                break;
            // module click
            case "MC":
                channel.writeModelClick(pageInfoKey, bid, customMap, cid);
                break;
            // system check
            case "SC":
                channel.writeSystemCheck(pageInfoKey, bid, customMap, cid);
                break;
            default:
                // do nothing
                break;
        }
        // The full merged map is added to the log only in debug mode.
        String logInfo = "#reportLx:logType=" + logType + ";bid=" + bid + ";cid=" + cid + ";lab=" + params
                + (NeoFramework.getNeoContext().getAppInfo().isDebugMode()
                        ? ";valLabMap=" + JsonUtils.toJson(customMap) : "");
        logger.log(logInfo, "f");
    }

    @Override
    public void markLoadFinished(NeoContext neoContext) {
        Boolean load_finish = true;
        // Called to make sure the common map exists in the cache before it is changed; with no
        // container tag nothing is cached, so this method then has no effect.
        buildReportParams(neoContext);
        Object reportParams = neoContext.getContainerTag() != null
                ? ((ResourceCache) neoContext.getContainerTag()).get(reportParamsKey) : null;
        // Changes the shared cached map in place, so later reports from this container send
        // load_finish=true.
        if (reportParams instanceof Map) {
            ((Map) reportParams).put("load_finish", load_finish);
        }
    }

    @Override
    public void reportRaptor(NeoContext context, String key, JsonObject tags, List<Float> valueList) {
        // As in reportLx, caller tags are merged first and common parameters overwrite clashing
        // keys.
        Map<String, Object> tagMap = new HashMap<>();
        if (tags != null) {
            tagMap.putAll(JsonUtils.toMap(tags));
        }
        //report params
        Map<String, Object> reportParams = buildReportParams(context);
        tagMap.putAll(reportParams);
        if (valueList == null || valueList.isEmpty()) {
            // With no values given, the metric reports a single 1.0, counting one occurrence.
            valueList = Collections.singletonList(1.0f);
        }
        MetricReport monitor = new MetricReport(26, NeoFramework.getNeoContext().getContext());
        for (Map.Entry<String, Object> entry : tagMap.entrySet()) {
            // Every tag value is turned into a string; a null value becomes "null".
            monitor.withTag(entry.getKey(), String.valueOf(entry.getValue()));
        }
        monitor.withValues(key, valueList);
        monitor.sendMetrics();
        String logInfo = "#reportRaptor:name=" + key
                + ";tagMap=" + tagMap
                + ";valueList=" + valueList;
        logger.log(logInfo, "f");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> buildReportParams(NeoContext neoContext) {
        if (neoContext == null) {
            return new HashMap<>();
        }
        Map<?, ?> reportParams = null;
        Object tagValue = neoContext.getContainerTag() != null
                ? ((ResourceCache) neoContext.getContainerTag()).get(reportParamsKey) : null;
        // Cache hit: the common fields are not recomputed, so values captured on the first call
        // (url, preload, app info) stay fixed for the container.
        if (tagValue instanceof Map) {
            reportParams = (Map) tagValue;
            return (Map<String, Object>) reportParams;
        }
        // Gson returns null for a null or empty JSON string, and the null check below then leaves
        // an empty map.
        JsonObject jsonObject = new Gson().fromJson(neoContext.getNeoContainer().getNeoConfig().getReportParams(),
                JsonObject.class);
        if (jsonObject != null) {
            reportParams = JsonUtils.toMap(jsonObject);
        }
        if (reportParams == null) {
            reportParams = new HashMap<>();
        }
        //common params
        Map<String, Object> commonParams = (Map<String, Object>) reportParams;
        //scene
        commonParams.put("neo_scene", neoContext.getNeoContainer().getNeoConfig().getScene());
        //kernel
        commonParams.put("kernel", neoContext.getKernelInfo().getKernel());
        // container type & id
        commonParams.put("container", "container");
        // Identity hash of the container tag in hex, for example 255 becomes "ff", so events from
        // different containers can be told apart.
        commonParams.put("container_id", Integer.toHexString(System.identityHashCode(neoContext.getContainerTag())));
        commonParams.put("is_saved_state", neoContext.getContainerTag() != null
                ? ((ResourceCache) neoContext.getContainerTag()).get("is_saved_state") : null);
        //url
        String url = neoContext.getNeoContainer().getNeoConfig().getUrl();
        Uri parsedUri = Uri.parse(url);
        // Keeps only host and path and drops the query and fragment; a URL with host h, path /p/q
        // and a query string gives "h/p/q".
        commonParams.put("url", parsedUri.getHost() + parsedUri.getPath());
        //is preload
        commonParams.put("is_preload", neoContext.getNeoContainer().getNeoConfig().isPreload());
        NSFConfig config = (NSFConfig) neoContext.getNeoContainer().getPluginConfig("nsf");
        // True when the NSF plugin config holds a non-empty response.
        commonParams.put("preset_render_data", TextUtils.isEmpty(config.getNsfResponse()) ? false : true);
        commonParams.put("priority", "normal");
        //app info
        AppInfo appInfo = NeoFramework.getNeoContext().getAppInfo();
        commonParams.put("debug", appInfo.isDebugMode());
        appInfo.getAppId();
        commonParams.put("app_id", 52);
        commonParams.put("app_name", appInfo.getAppName());
        commonParams.put("app_version", appInfo.getAppVersion());
        commonParams.put("user_id", appInfo.getUserId());
        commonParams.put("platform", appInfo.getPlatform());
        commonParams.put("os_version", appInfo.getOsVersion());
        commonParams.put("device_id", appInfo.getDeviceId());
        commonParams.put("city_id", appInfo.getCityId());
        commonParams.put("region", null);
        // Starts as false; markLoadFinished later sets it to true in the cached map.
        commonParams.put("load_finish", false);//will be reset
        // Without a container tag the map is not cached and is rebuilt on every call.
        if (neoContext.getContainerTag() != null) {
            ((ResourceCache) neoContext.getContainerTag()).put(reportParamsKey, commonParams);
        }
        return commonParams;
    }
}
