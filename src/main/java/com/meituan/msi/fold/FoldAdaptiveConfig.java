/*
 * Holds the remote fold-adaptation config, read from Horn under one key and parsed by a lenient
 * Gson into a FoldConfig. init() first applies any cached JSON synchronously, then registers
 * FoldHornCallback so that later pushes go through the same applyConfig path. A successful parse
 * swaps the whole object through a volatile static field, so readers such as the device detector
 * and the posture monitor see either the old config or the new one, never a mix.
 */
package com.meituan.msi.fold;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.msi.log.MsiLogger;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FoldAdaptiveConfig {

    public static final Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Starts as an empty FoldConfig with every list null and the posture switch on, so callers can
     * read fields before init() without a null check.
     */
    public static volatile FoldConfig config = new FoldConfig();

    /**
     * 同步读 Horn 缓存（即时生效）并注册变更回调 {@link FoldHornCallback}。
     */
    public static void init() {
        try {
            String cached = Horn.accessCache("msi_fold_adaptive_android");
            applyConfig(cached);
        } catch (Throwable t) {
            MsiLogger.d("msi_fold_adaptive_android accessCache error: " + t.getMessage());
        }
        // Registration runs even when the cache read threw, so a broken cache does not stop live
        // updates.
        Horn.register("msi_fold_adaptive_android", new FoldHornCallback());
    }

    /**
     * 解析并应用 Horn 配置 JSON 串。
     * 空字符串或 null 时直接返回，保留当前配置；解析成功时整体替换内存配置。
     */
    public static void applyConfig(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            FoldConfig parsed = gson.fromJson(data, FoldConfig.class);
            if (parsed != null) {
                // A JSON literal null parses to null and is ignored, keeping the previous config.
                config = parsed;
            }
        } catch (Exception e) {
            MsiLogger.d("msi_fold_adaptive_android parse error: " + e.getMessage());
        }
    }

    public static FoldConfig getConfig() {
        return config;
    }

    public static final class FoldConfig {
        @SerializedName("foldable_device_list")
        public List<String> foldableDeviceList;
        @SerializedName("flip_device_list")
        public List<String> flipDeviceList;
        @SerializedName("tablet_device_list")
        public List<String> tabletDeviceList;
        @SerializedName("phone_override_list")
        public List<String> phoneOverrideList;
        /**
         * 折叠传感器持续监测总开关。
         * 仅在 horn 配置显式下发 {@code false} 时关闭；缺失该字段时保持默认值 {@code true}。
         */
        @SerializedName("posture_monitor_enable")
        public boolean postureMonitorEnable = true;
    }
}
