/*
 * Keeps the current MSI runtime config as one shared MsiConfig object and answers feature-gate
 * questions from it. registerMsiConfigListener subscribes to a Horn key. When an update succeeds
 * and lenient Gson parses it to a non-null MsiConfig, it swaps in the whole object; an empty,
 * failed or unparseable payload leaves the previous config in place. The static helpers read the
 * volatile field into a local, check a global switch first, and then fall back to a per-bundle
 * whitelist or blacklist. Nested classes map JSON keys to fields through SerializedName, and keys
 * missing from a payload keep the field initialiser defaults.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.bean.ResultHolder;
import com.meituan.msi.log.MsiLogger;
import com.sankuai.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MsiConfigManager {
    /**
     * Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, instead of
     * throwing.
     */
    public static final Gson GSON = new GsonBuilder().setLenient().create();
    /**
     * Volatile so a config swapped in on the Horn callback thread is seen by reader threads. It
     * starts as a default instance, and the listener never assigns null.
     */
    public static volatile MsiConfig config = new MsiConfig();

    /**
     * True for every bundle when the global Edfu switch is on. Otherwise it is true only for a
     * non-null name found in the bundle list, so a null name or null list gives false.
     */
    public static boolean isEdfuBundleEnabled(String bundleName) {
        // The config is read once, so both checks see the same snapshot even if an update lands
        // mid-call.
        EdfuConfig cameraConfig = config.cameraConfig;
        if (cameraConfig.edfuEnabled) {
            return true;
        }
        if (cameraConfig.edfuBundleList != null && bundleName != null) {
            return cameraConfig.edfuBundleList.contains(bundleName);
        }
        return false;
    }

    /**
     * Does nothing unless enableNetInnerData is on. When on, it replaces the holder's extras with
     * a new map holding only the task id, overwriting any extras already there rather than
     * merging.
     */
    public static void attachTaskId(ResultHolder holder, String taskId) {
        if (!config.enableNetInnerData) {
            return;
        }
        HashMap extras = new HashMap<>();
        extras.put("taskId", taskId);
        holder.extras = extras;
    }

    /**
     * Returns enableSystemCacheInFe unless the bundle name is empty or listed in blackEnvList. The
     * default blacklist holds "msc", so bundle "msc" is refused even after the flag is switched
     * on.
     */
    public static boolean isSystemCacheEnabled(String bundleName) {
        SystemInfoConfig systemInfoConfig = config.systemInfoBridgeConfig;
        // A null section reads as disabled.
        if (systemInfoConfig == null) {
            return false;
        }
        boolean enabled = systemInfoConfig.enableSystemCacheInFe;
        // 空的bundleName或命中黑名单时关闭
        if (TextUtils.isEmpty(bundleName)
                || (!CollectionUtils.isEmpty(systemInfoConfig.blackEnvList) && systemInfoConfig.blackEnvList.contains(bundleName))) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Allowed for all bundles when the gray switch is on, otherwise only for a non-null bundle on
     * the gray whitelist. With the default config neither holds, so the result is false.
     */
    public static boolean isLocationAllowed(String bundleName) {
        LocationConfig locationConfig = config.locationConfig;
        return locationConfig.graySwitch
                || (locationConfig.grayWhitelist != null && bundleName != null && locationConfig.grayWhitelist.contains(bundleName));
    }

    /**
     * The whitelist is keyed by API name, and each entry lists the bundles allowed for that API.
     * Example: with the switch off and whitelist {"apiA": ["b1"]}, ("b1", "apiA") is true, while
     * ("b2", "apiA") is false, as is any API without an entry.
     */
    public static boolean isMediaGrayAllowed(String bundleName, String apiName) {
        MediaConfig mediaConfig = config.mediaConfig;
        if (mediaConfig.mediaGraySwitch) {
            return true;
        }
        // A missing map or empty names return false rather than matching anything.
        if (mediaConfig.mediaGrayWhitelist == null || TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(apiName)) {
            return false;
        }
        List<String> whiteList = mediaConfig.mediaGrayWhitelist.get(apiName);
        if (whiteList == null || whiteList.isEmpty()) {
            return false;
        }
        // 非空依据白名单判定
        return whiteList.contains(bundleName);
    }

    /**
     * Returns the object current at call time; a caller holding it keeps that snapshot after a
     * later update.
     */
    public static MsiConfig getConfig() {
        return config;
    }

    public static void registerMsiConfigListener() {
        Horn.register("msi_config_android", new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                // The raw payload is logged before any check, so failed and empty updates are
                // logged too.
                MsiLogger.d("msi_config_android onChanged result=" + result);
                if (!success || TextUtils.isEmpty(result)) {
                    return;
                }

                MsiConfig temp = null;
                try {
                    // Parse errors are caught and logged, leaving temp null so the current config
                    // is kept.
                    temp = GSON.fromJson(result, MsiConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    MsiLogger.d("msi_config_android exception = " + e.getMessage());
                }
                if (temp == null) {
                    return;
                }
                // The lock guards only this write. The readers in this class do not take it and
                // rely on the volatile field instead.
                synchronized (MsiConfig.class) {
                    config = temp;
                }
            }
        });
    }

    /**
     * Deserialised in one piece from the Horn payload. Fields without SerializedName are matched
     * by their Java field name.
     */
    public static final class MsiConfig {
        @SerializedName("switchApiExecutorConfig")
        public ApiSourceConfig apiExecutorConfig;

        @SerializedName("get_device_room_List")
        public List<String> roomDeviceList;
        @SerializedName("get_picture_name_list")
        public List<String> pictureNameList;
        @SerializedName("fold_device_list")
        public List<String> foldDeviceList;
        @SerializedName("phone_device_list")
        public List<String> phoneDeviceList;
        @SerializedName("flip_device_list")
        public List<String> flipDeviceList;
        @SerializedName("cutout_device_list")
        public List<String> cutoutDeviceList;

        /** Font keys carry the style ("msi_<family>_0"). */
        public boolean fontStyleKeyEnabled = false;

        @SerializedName("bundle_ids_for_new_screen_height")
        public List<String> newScreenHeightBundleIds;
        @SerializedName("bundle_ids_for_old_screen_height")
        public List<String> oldScreenHeightBundleIds;

        @SerializedName("enable_container_loader_provider")
        public boolean enableContainerLoaderProvider = false;

        @SerializedName("handle_knb_data_bundles")
        public List<String> knbDataBundles;

        /** Packages of the apps whose MSI requests also get the Horn command interceptor. */
        public List<String> interceptorPackages;

        /**
         * The threshold below evaluates to 50 * 1024 * 1024 = 52,428,800.
         */
        @SerializedName("is_report_log_size_enable")
        public boolean reportLogSizeEnable = false;
        // 默认日志上报阈值
        @SerializedName("report_log_size_threshold")
        public long reportLogSizeThreshold = 50 * 1024 * 1024;
        @SerializedName("logan_data_enable")
        public boolean loganDataEnable = true;
        // Api调用打点日志最大长度
        @SerializedName("api_logan_max_size")
        public int apiLoganMaxSize = 4000;

        @SerializedName("msi_black_list_events")
        public List<String> blackListEvents;

        /** Share of requests whose missing common-parameter provider is logged (0..1). */
        public float noCommParamsReportRate;

        // openLink是否在UI线程上进行，默认开启
        @SerializedName("openLink_msi_on_ui_thread")
        public boolean openLinkMsiOnUiThread = true;
        // openLink是否在UI线程上进行，默认关闭
        @SerializedName("openLink_container_on_ui_thread")
        public boolean openLinkContainerOnUiThread = false;

        // 修复canvasview的ANR
        @SerializedName("enable_canvasview_anr_repair")
        public boolean enableCanvasviewAnrRepair = false;

        // 音频是否支持asset文件，默认true
        @SerializedName("is_audio_support_asset_file")
        public boolean audioSupportAssetFile = true;

        @SerializedName("shared_storage_channel_sample_rate")
        public float sharedStorageChannelSampleRate = 0;

        /** Whether located results go on to the location switch; read as each fix is delivered. */
        @SerializedName("location_switch")
        public boolean locationSwitch = false;

        @SerializedName("is_get_new_geo_location")
        public boolean getNewGeoLocation = true;

        @SerializedName("get_interval_below_api24")
        public int getIntervalBelowApi24 = 12;

        @SerializedName("get_interval_above_api25")
        public int getIntervalAboveApi25 = 2;

        @SerializedName("switch_old_choose_media")
        public boolean switchOldChooseMedia = false;

        @SerializedName("is_remove_location_mock")
        public boolean removeLocationMock = true;

        @SerializedName("support_knb_image_info")
        public boolean supportKnbImageInfo = true;

        @SerializedName("default_use_new_screen_height")
        public boolean defaultUseNewScreenHeight = false;

        @SerializedName("location_config")
        public LocationConfig locationConfig = new LocationConfig();

        /**
         * Separate from noCommParamsReportRate above: it has a different JSON key and defaults to
         * 0.001, while that field defaults to 0.
         */
        @SerializedName("noCommonParamKeyReportSampleRate")
        public float noCommonParamKeyReportSampleRate = 0.001f;

        @SerializedName("apiCallTagExpiredTime")
        public long apiCallTagExpiredTime = 3 * 1000;

        /**
         * The default is an immutable single-element list. A payload value replaces it with the
         * list Gson builds.
         */
        @SerializedName("enableBusinessCodeApp")
        public List<String> enableBusinessCodeApps = Collections.singletonList("com.example.shopapp");

        @SerializedName("openLinkExtraConfig")
        public OpenLinkConfig openLinkExtraConfig = new OpenLinkConfig();

        /**
         * Has no SerializedName, so its JSON key is the field name. Its default is also a fixed
         * single-element list.
         */
        public List<String> defaultOpenLinkExtraWhitelist = Collections.singletonList("YOUR_MSC_APP_ID");

        @SerializedName("media_config")
        public MediaConfig mediaConfig = new MediaConfig();

        @SerializedName("fold_adaptation_config")
        public FoldAdaptationConfig foldAdaptationConfig = new FoldAdaptationConfig();

        @SerializedName("enableSystemOpt")
        public boolean enableSystemOpt = false;

        @SerializedName("enablePerfOpt")
        public boolean enablePerfOpt = false;

        @SerializedName("mscWindowInfoChangeFix")
        public boolean mscWindowInfoChangeFix = false;

        @SerializedName("enableNetInnerData")
        public boolean enableNetInnerData = false;

        @SerializedName("fontProviderAnr")
        public boolean fontProviderAnr = true;

        @SerializedName("preRequestCacheSize")
        public int preRequestCacheSize = 10;

        @SerializedName("cameraConfig")
        public EdfuConfig cameraConfig = new EdfuConfig();

        @SerializedName("systemInfoBridgeConfig")
        public SystemInfoConfig systemInfoBridgeConfig = new SystemInfoConfig();

        @SerializedName("disableGlobalScreenCapture")
        public boolean disableGlobalScreenCapture = true;

        /**
         * A null list blocks no event. Each hit is logged at debug level on every call.
         */
        public boolean isBlackListEvent(String event) {
            boolean result = blackListEvents != null && blackListEvents.contains(event);
            if (result) {
                MsiLogger.d("blackListEvents contain " + event);
            }
            return result;
        }
    }

    public static final class LocationConfig {
        @SerializedName("location_gray_switch")
        public boolean graySwitch = false;
        @SerializedName("location_gray_whitelist")
        public List<String> grayWhitelist;
    }

    // openLink配置
    public static final class OpenLinkConfig {
        /**
         * A single package name compared by exact string equality, not a list.
         */
        @SerializedName("packageNameWhitelist")
        public String packageNameWhitelist = "com.example.deliveryapp";

        @SerializedName("openLinkExtraWhitelist")
        public List<String> openLinkExtraWhitelist = Collections.singletonList("YOUR_MSC_APP_ID");

        /**
         * Requires the package to equal packageNameWhitelist exactly and the front-end path to be
         * an exact entry of openLinkExtraWhitelist. Any empty argument, empty package setting or
         * empty list gives false.
         */
        public boolean isOpenLinkAllowed(String pkg, String fePath) {
            return !TextUtils.isEmpty(pkg)
                    && !TextUtils.isEmpty(fePath)
                    && !TextUtils.isEmpty(packageNameWhitelist)
                    && !CollectionUtils.isEmpty(openLinkExtraWhitelist)
                    && TextUtils.equals(pkg, packageNameWhitelist)
                    && openLinkExtraWhitelist.contains(fePath);
        }
    }

    public static final class MediaConfig {
        @SerializedName("media_gray_switch")
        public boolean mediaGraySwitch = false;

        /**
         * Maps an API name to the bundle names allowed for it; read by isMediaGrayAllowed.
         */
        @SerializedName("media_gray_whitelist")
        public Map<String, List<String>> mediaGrayWhitelist;
    }

    public static final class FoldAdaptationConfig {
        @SerializedName("fold_adaptation_event_switch")
        public boolean eventSwitch = true;
        @SerializedName("fold_adaptation_gray_switch")
        public boolean graySwitch = false;
        @SerializedName("fold_adaptation_gray_whitelist")
        public List<String> grayWhitelist;
        @SerializedName("fold_adaptation_gray_rollbackList")
        public List<String> grayRollbackList;

        /**
         * The rollback list overrides everything else. Example: with graySwitch on and rollback
         * ["b1"], "b1" gives false and "b2" gives true. Without a rollback hit, the result is the
         * switch or whitelist membership.
         */
        public boolean isFoldAdaptationAllowed(String bundleName) {
            if (grayRollbackList != null && !TextUtils.isEmpty(bundleName) && grayRollbackList.contains(bundleName)) {
                return false;
            }
            return graySwitch ||
                    (grayWhitelist != null && !TextUtils.isEmpty(bundleName)
                            && grayWhitelist.contains(bundleName));
        }
    }

    public static final class SystemInfoConfig {
        @SerializedName("enableSystemCacheInFe")
        public boolean enableSystemCacheInFe = false;
        /**
         * This "msc" default applies whenever the payload's section omits this key.
         */
        @SerializedName("blackEnvList")
        public List<String> blackEnvList = Collections.singletonList("msc");
    }

    public static final class EdfuConfig {
        @SerializedName("switchEdfu")
        public boolean edfuEnabled = false;
        @SerializedName("switchEdfuBundleList")
        public List<String> edfuBundleList = new ArrayList<>();
    }
}
