/*
 * Lazily created singleton that turns the sample configuration JSON from ReportSwitchConfig into a
 * map from lowercased id to an integer rate in thousandths, and answers rate lookups from that
 * map. getSampleRate prefers MonitorConfig's local config when hasLocalSampleConfig reports one,
 * and otherwise loads the remote map the first time it is needed. A result of -1 means no rate is
 * known.
 */
package com.dianping.monitor.metric;

import android.text.TextUtils;

import com.dianping.logreportswitcher.ReportSwitchConfig;
import com.dianping.monitor.MonitorConfig;
import com.hihonor.push.sdk.h;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SampleRateCache {
    public static volatile SampleRateCache instance;

    /**
     * Holds the last string that parsed successfully; load skips parsing when the config string is
     * unchanged.
     */
    public volatile String lastJson = "";
    public volatile HashMap<String, Integer> sampleRates;

    public static SampleRateCache getInstance() {
        if (instance == null) {
            synchronized (SampleRateCache.class) {
                if (instance == null) {
                    instance = new SampleRateCache();
                }
            }
        }
        return instance;
    }

    public final void load() {
        String json = ReportSwitchConfig.getInstance().getSampleConfig();
        if (!TextUtils.isEmpty(json) && !this.lastJson.equals(json)) {
            try {
                JSONArray array = new JSONArray(json);
                HashMap<String, Integer> samplerates = new HashMap<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        String id = jsonObject.optString("id");
                        double d = jsonObject.optDouble("sample");
                        // The rate is the sample fraction times 1000, truncated: 0.25 gives 250
                        // and 0.0015 gives 1; a missing sample reads as NaN, which the cast turns
                        // into 0.
                        int rate = (int) (d * 1000);
                        if (!TextUtils.isEmpty(id)) {
                            samplerates.put(id.toLowerCase(), rate);
                        }
                    }
                }
                // The map is built completely before it is published, and lastJson is set only on
                // success, so a parse failure keeps the old rates and the same string is parsed
                // again on the next load.
                this.sampleRates = samplerates;
                this.lastJson = json;
            } catch (Throwable e) {
                h.f(e);
            }
        }
    }

    public final int getSampleRate(String key) {
        if (key == null) {
            return -1;
        }

        Map<String, Integer> samplerates;
        if (MonitorConfig.hasLocalSampleConfig()) {
            samplerates = MonitorConfig.getLocalSampleConfig();
        } else {
            samplerates = sampleRates;
            if (samplerates == null) {
                load();
                samplerates = sampleRates;
            }
        }

        if (samplerates != null) {
            // The key is lowercased to match how ids were stored, so Page and page share one rate.
            Integer rate = samplerates.get(key.toLowerCase());
            return rate != null ? rate : -1;
        }
        return -1;
    }
}
