/*
 * Reads the shielder_config string from GcConfigManager once, when the singleton is built. It
 * turns that string into an enabled flag, a sample type per key, and bundle lists for jank and
 * text-ellipsize monitoring. Sampling is decided with Random during parsing, so each outcome holds
 * for the life of the instance. A JSONException stops parsing at that point but keeps what was
 * already set, and the instance is still created.
 */
package com.dianping.shield.component.shielder.base;

import android.text.TextUtils;

import com.dianping.shield.config.GcConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShielderConfig {
    public boolean enabled = false;
    public final Random random = new Random();
    public String lastConfig;

    public List<String> jankBundles = null;
    public List<String> textEllipsizeBundles = null;

    /**
     * Maps each sample_config key to 1, 2, 3 or 4, as chosen in the constructor.
     */
    public HashMap sampleTypes = new HashMap<>();

    public static volatile ShielderConfig instance;

    public static ShielderConfig getInstance() {
        if (instance == null) {
            synchronized (ShielderConfig.class) {
                if (instance == null) {
                    instance = new ShielderConfig();
                }
            }
        }
        return instance;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public ShielderConfig() {
        String config = GcConfigManager.INSTANCE.resolveUrl("shielder_config");
        // lastConfig is null on a fresh instance, so only an empty or missing string skips
        // parsing, leaving enabled false and both bundle lists null.
        if (TextUtils.isEmpty(config) || TextUtils.equals(config, lastConfig))
            return;
        try {
            // lastConfig is set before parsing, so it holds the string even if the JSON then fails
            // to parse.
            lastConfig = config;
            JSONObject recordConfig = new JSONObject(config);
            enabled = recordConfig.optBoolean("enabled", false);
            recordConfig.optInt("max_dumps_per_page", 10);
            recordConfig.optLong("dumps_interval", 1000L);
            recordConfig.optInt("min_cnr_count_report", 3);
            recordConfig.optLong("false_touch_check_threshold", 300L);
            JSONObject sampleConfig = recordConfig.optJSONObject("sample_config");
            if (sampleConfig != null) {
                Iterator<String> keys = sampleConfig.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject sampleObject = sampleConfig.optJSONObject(key);
                    if (sampleObject != null) {
                        // Each nextInt(bound) gives 0 to bound-1, and the first test that passes
                        // picks the type. With the defaults (bound 1000, rate 1000) the first test
                        // always passes, giving 1. With disabled_sample_bound 1000 and
                        // disabled_sample_rate 9, only draws 0 to 9 pass, about 1%, and the rest
                        // move on to the base-info test. A bound of zero or less makes nextInt
                        // throw IllegalArgumentException, which the JSONException catch does not
                        // handle.
                        Random random = new Random();
                        int disabledSampleBound = sampleObject.optInt("disabled_sample_bound", 1000);
                        int disabledSampleRate = sampleObject.optInt("disabled_sample_rate", 1000);
                        int baseInfoSampleBound = sampleObject.optInt("base_info_sample_bound", 1000);
                        int baseInfoSampleRate = sampleObject.optInt("base_info_sample_rate", 1000);
                        int cellInfoSampleBound = sampleObject.optInt("cell_info_sample_bound", 1000);
                        int cellInfoSampleRate = sampleObject.optInt("cell_info_sample_rate", 1000);
                        sampleTypes.put(key,
                                (random.nextInt(disabledSampleBound) <= disabledSampleRate) ? 1 :
                                        (random.nextInt(baseInfoSampleBound) <= baseInfoSampleRate) ? 2 :
                                                (random.nextInt(cellInfoSampleBound) <= cellInfoSampleRate) ? 3 : 4);
                    } else {
                        // A key whose value is not a JSON object gets type 1.
                        sampleTypes.put(key, 1);
                    }
                }
            }

            recordConfig.optInt("module_key_max_length", -1);
            JSONObject jankConfig = recordConfig.optJSONObject("jank_config");
            if (jankConfig != null) {
                boolean jankEnable = jankConfig.optBoolean("jank_enable", true);
                int jankSamplePercent = jankConfig.optInt("jank_sample_percent", 1000);
                // nextInt(1000) gives 0 to 999, and a draw above the percent turns jank off. So
                // 1000 keeps the configured flag, and 100 keeps it only for draws 0 to 100, about
                // 10.1%.
                jankEnable = (random.nextInt(1000) > jankSamplePercent) ? false : jankEnable;
                jankConfig.optInt("jank_min_count_per_frame", 50);
                jankConfig.optInt("jank_ui_min_count_per_frame", 50);
                jankConfig.optLong("jank_time_page", 5000L);
                jankConfig.optLong("jank_time_interaction", 5000L);
                jankConfig.optLong("jank_start_monitor_delay_page", 1000L);
                jankConfig.optLong("jank_start_monitor_delay_interaction", 0L);
                // The current list is passed in so parseBundleList can append to it or clear it;
                // on a fresh instance it is null.
                jankBundles = parseBundleList(jankEnable, jankConfig, jankBundles);
            }

            JSONObject textEllipsizeConfig = recordConfig.optJSONObject("text_ellipsize_config");
            if (textEllipsizeConfig != null) {
                boolean textEllipsizeEnable = textEllipsizeConfig.optBoolean("text_ellipsize_enable", true);
                int textEllipsizeSamplePercent = textEllipsizeConfig.optInt("text_ellipsize_sample_percent", 1000);
                // Sampled the same way as jank: a draw above the percent disables text-ellipsize.
                textEllipsizeEnable = (random.nextInt(1000) > textEllipsizeSamplePercent) ? false : textEllipsizeEnable;
                textEllipsizeConfig.optLong("text_ellipsize_time", 5000L);
                textEllipsizeConfig.optInt("text_ellipsize_show_percent", 100);
                textEllipsizeBundles = parseBundleList(textEllipsizeEnable, textEllipsizeConfig, textEllipsizeBundles);
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Returns the list to store. When enabled and bundle_list is a non-empty array, non-empty
     * strings are appended, duplicates included, to the given list, which is created if null.
     * Otherwise the result is null, and a given list is emptied first.
     */
    public final List<String> parseBundleList(boolean enable, JSONObject content, List<String> bundles) {
    JSONArray jsonArray;
    try {
        jsonArray = content.optJSONArray("bundle_list");
        if (enable && jsonArray != null && jsonArray.length() > 0) {
            if (bundles == null) {
                bundles = new ArrayList<>();
            }

            for (int i = 0; i < jsonArray.length(); ++i) {
                String bundle = jsonArray.getString(i);
                if (!TextUtils.isEmpty(bundle)) {
                    bundles.add(bundle);
                }
            }
        } else if (bundles != null) {
            bundles.clear();
            bundles = null;
        }
    } catch (Throwable ignored) {
        // Any error while reading, such as a failing getString, returns the list as filled so far.
        return bundles;
    }

    return bundles;
    }
}
