/*
 * Parses a JSON object of per-event-type settings into a map from event type to
 * LongTailConfigType, which getTypeConfig then reads. A key may end in "-" plus the device level.
 * Such a key applies only on a matching device, with the suffix removed. Keys are handled shortest
 * first, so a matching suffixed entry is stored after the plain one for the same type and replaces
 * it.
 */
package com.meituan.retail.common.longtail;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.metrics.util.DeviceUtil;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 事件配置
 */
public final class LongTailConfig {

    /**
     * Settings for one event type. Every field is filled only by fromJson.
     */
    public static final class LongTailConfigType {

        /**
         * 是否开启
         */
        public boolean enabled;

        /**
         * 事件阈值
         */
        public double threshold;

        /**
         * 事件 count
         */
        public int count;

        /**
         * 事件间隔
         */
        public long duration;

        /**
         * Logan 采样率
         */
        public float loganSampleRate;

        /**
         * 代码日志采样率
         */
        public float codeLogSampleRate;

        /**
         * For a missing field, enable defaults to false, threshold and both sample rates become
         * NaN, and count and duration become 0.
         */
        public static LongTailConfigType fromJson(JSONObject configObject) {
            final LongTailConfigType typeConfig = new LongTailConfigType();

            typeConfig.enabled = configObject.optBoolean("enable", false);
            typeConfig.threshold = configObject.optDouble("threshold");
            typeConfig.count = configObject.optInt("count");
            typeConfig.duration = configObject.optLong("duration");
            typeConfig.loganSampleRate = (float) configObject.optDouble("loganSampleRate");
            typeConfig.codeLogSampleRate = (float) configObject.optDouble("codeLogSampleRate");

            return typeConfig;
        }

        @Override
        public String toString() {
            return "RETLongTailConfig.Type{" +
                    "enabled=" + enabled +
                    ", threshold=" + threshold +
                    ", count=" + count +
                    ", duration=" + duration +
                    ", loganSampleRate=" + loganSampleRate +
                    ", codeLogSampleRate=" + codeLogSampleRate +
                    '}';
        }
    }


    /**
     * 配置
     */
    public HashMap<RETLongTailEventType, LongTailConfigType> configs = new HashMap<>();

    /**
     * Leaves configs empty, so getTypeConfig returns null for every type.
     */
    public LongTailConfig() {
    }

    /**
     * 按长度比较键名
     */
    public static int compareByLength(String first, String second) {
        // Only length is compared. Collections.sort is stable, so keys of equal length keep their
        // iteration order.
        return Integer.compare(first.length(), second.length());
    }

    /**
     * Returns null for a type that has no entry, including one whose only key carries a
     * non-matching device suffix.
     */
    public LongTailConfigType getTypeConfig(RETLongTailEventType type) {
        return this.configs.get(type);
    }

    /**
     * 裁剪与当前设备匹配的 type name 后缀
     *
     * @param eventType 事件类型
     * @return 裁剪后的名称，以及是否命中当前设备
     */
    public Pair<String, Boolean> stripDeviceSuffix(String eventType) {
        // A key without a hyphen applies to every device.
        if (!eventType.contains("-")) {
            return new Pair<>(eventType, true);
        }

        // The suffix is "-" plus the lowercased DeviceUtil.deviceLevel value. For example, "abc-x" matches a
        // device whose value lowercases to "x", and the result is ("abc", true).
        String deviceSuffix = "-" + String.valueOf(DeviceUtil.deviceLevel(AppInitManager.getAppContext())).toLowerCase();
        if (eventType.endsWith(deviceSuffix)) {
            // replace removes every occurrence of the suffix, not only the trailing one. For
            // example, with suffix "-x", "a-xb-x" becomes "ab".
            return new Pair<>(eventType.replace(deviceSuffix, ""), true);
        }
        // A hyphenated key without the current device's suffix is kept as is and flagged false,
        // and the constructor then skips it.
        return new Pair<>(eventType, false);
    }

    public LongTailConfig(String jsonData) {
        // Null or empty input leaves configs empty.
        if (TextUtils.isEmpty(jsonData)) {
            Logger2.logInfo("RETLongTailMonitor", "配置为空");
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonData);
            final List<String> keys = new ArrayList<>();
            for (final Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                keys.add(iterator.next());
            }
            //按键名长度升序排序，带后缀的配置后处理
            Collections.sort(keys, LongTailConfig::compareByLength);
            for (final String key : keys) {
                try {
                    // Values that are not JSON objects yield null and are skipped.
                    final JSONObject value = json.optJSONObject(key);
                    final Pair<String, Boolean> pair = stripDeviceSuffix(key);
                    final String name = pair.first;
                    final boolean enabled = pair.second;

                    if (value != null && enabled) {
                        // put replaces any earlier entry for the same type, so the later, longer
                        // suffixed key wins. Example: "scroll" is stored first, then "scroll-x" on
                        // a matching device replaces it.
                        this.configs.put(RETLongTailEventType.fromConfigKey(name), LongTailConfigType.fromJson(value));
                    }
                } catch (IllegalArgumentException ex) {
                    // An unknown name affects only that key, and the loop continues.
                    Logger2.logInfo("RETLongTailMonitor", "不合法配置：" + ex);
                }
            }
        } catch (Exception ex) {
            // Any other exception ends the loop, so entries stored before it remain in configs.
            Logger2.logWarn("RETLongTailMonitor", "解析配置失败: " + jsonData + ", e: " + ex);
        }
    }
}
