/*
 * Loads the city id lazily from CIPStorageCenter storage and caches it in a volatile field. When
 * the id is missing or non-positive, it passes a text with the value to g.t and sends one
 * MetricMonitor metric tagged with the id and whether the process is the main one. Listeners added
 * through addListener are kept without duplicates in a list guarded by its own lock.
 */
package com.sankuai.meituan.city;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.deviceid.g;
import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.android.base.BaseMarker;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CityController {

    public final CIPStorageCenter storage;
    public final ArrayList listeners = new ArrayList<>();
    public volatile Long cityId;
    public String lastStatusKey = "";

    static {
        new ConcurrentHashMap<>();
    }

    public CityController(Context context) {
        new CopyOnWriteArrayList<>();
        new Handler(Looper.getMainLooper());
        // Left null so the first getCityId call reads storage; after that the cached value is
        // reused, even when it is -1.
        this.cityId = null;
        this.storage = CIPStorageCenter.instance(context, "mtplatform_base", 2);
    }

    public final void addListener(BaseMarker listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }

    }

    public final long getCityId() {
        if (this.cityId == null) {
            // A missing key yields -1, which the check below treats as invalid.
            this.cityId = this.storage.getLong("city_id", -1L);
        }

        // Zero and negative ids both take the reporting path, and the invalid value is still
        // returned at the end.
        if (this.cityId <= 0L) {
            // Report an invalid city id once per city id / process combination
            String statusKey = this.cityId + "" + ProcessUtils.isMainProcess(PageRenderUtils.getAppContext());
            // Only a key different from the previous one reports: two calls with -1 in the main
            // process both build "-1true", so the second sends nothing, while a switch to "0true"
            // reports again.
            if (!Objects.equals(this.lastStatusKey, statusKey)) {
                this.lastStatusKey = statusKey;

                g.t("getCityId ,cityId = " + this.cityId + ",mainProcess=" + ProcessUtils.isMainProcess(PageRenderUtils.getAppContext()));

                Map<String, String> tags = new HashMap<>();
                tags.put("buId", "-");
                tags.put("pageId", "-");
                tags.put("source", "CityController");
                tags.put("cityIdStatus", this.cityId + "");
                tags.put("mainProcess", ProcessUtils.isMainProcess(PageRenderUtils.getAppContext()) + "");

                try {
                    Context context = PageRenderUtils.getAppContext();
                    MetricMonitor monitor = new MetricMonitor(10, context);
                    // Each report adds one value of 1.0 under this metric key, so every report
                    // counts as a single occurrence.
                    monitor.addValues("address_v3_getcacheaddress", Collections.singletonList(1.0f));
                    if (!tags.isEmpty()) {
                        for (Map.Entry<String, String> entry : tags.entrySet()) {
                            monitor.addTag(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    monitor.send();
                } catch (Exception e) {
                    g.t("raptorReport error: " + e.getMessage());
                }
            }
        }

        return this.cityId;
    }
}
