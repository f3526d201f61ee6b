/*
 * Fills default tags on a metric event and then sends it. run() casts the holder's
 * connectivityManager field to a BabelMetricModel and adds mapVersion from the manager when that
 * tag is absent. It builds mapID from the app id and map key when the tag is missing or empty. It
 * then passes a new model with the same tags and values to DataCollector, using the event's sample
 * rate.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.dianping.networklog.NetworkChecker;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.mapcore.MapCoreSdk;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapViewUtil;

public final class ReportRunnable implements Runnable {
    public final ReportManager manager;
    public final NetworkChecker holder;

    @Override
    public final void run() {
        // add some default info
        BabelMetricModel event = (BabelMetricModel) this.holder.connectivityManager;
        if (event.tags == null) {
            event.tags = new ArrayMap<>();
        }
        if (!event.tags.containsKey("mapVersion")) {
            event.tags.put("mapVersion", this.manager.getVersion());
        }
        if (!event.tags.containsKey("mapID") || TextUtils.isEmpty(event.tags.get("mapID"))) {
            //在地图上报事件中，mapID = appId + "_" + mapKey，如果上层没有设置"mapID"，则在此拼接
            int catAppId = MapsInitializer.getCatAppId();
            String mapKey = event.tags.get("mapKey");
            // A map key shorter than 20 trimmed characters falls back to the key from the app
            // metadata, which may be empty, giving a mapID such as "1234_".
            if (!MapViewUtil.isValidMapKey(mapKey)) {
                mapKey = MapViewUtil.getMapKey(MapCoreSdk.getAppContext());
            }
            event.tags.put("mapID", catAppId + "_" + mapKey);
        }
        DataCollector.sendSampledReport(new BabelMetricModel(event.tags,
                event.values), event.sampleRate);
    }

    public ReportRunnable(ReportManager manager, NetworkChecker holder) {
        this.manager = manager;
        this.holder = holder;
    }

}
