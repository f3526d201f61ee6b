/*
 * Holds the map SDK's cloud-control settings and answers per-map-key feature queries from them.
 * Five JSON payloads, keyed by the HORN_TYPE_* names, are turned by Gson into MapConfig instances
 * kept in static slots. The general payload decides, through its four switches, whether the other
 * four are registered for updates and whether getters consult them. Each getter takes the first
 * business_config entry that matches the map key and current region, then all_config, then a
 * hard-coded or caller-supplied default. Until initHornConfig or initHornConfigOptimize loads
 * cached payloads from MapPreferences, the general slot is null and every getter returns its
 * default.
 */
package com.sankuai.meituan.mapsdk.mapcore.config;

import dianping.com.nvlinker.AppContextProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.sdk.m.c.c_2;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.mapfoundation.cloudcontrol.CloudConfigListener;
import com.sankuai.meituan.mapfoundation.cloudcontrol.CloudControlManager;
import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapGeometry;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.interfaces.CompassConfig;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 地图配置类
 */
public final class MapConfig {
    //region Constants

    private static final boolean BOOLEAN_DISABLED = false;
    /**
     * Evaluates to true; getters use it as their "on" default, for example isClearMapCache when
     * nothing is loaded.
     */
    private static final boolean BOOLEAN_ENABLED = !BOOLEAN_DISABLED;

    /**
     * Initial value of the four sub-config switches and of basemap_source_type. A switch counts as
     * on only when it equals TAG_ENABLED_CONFIG (1), so an omitted switch leaves its sub-config
     * unregistered and unused.
     */
    private static final int DEFAULT_SWITCH_STATE = 0;

    /**
     * Initial network_timeout in NetworkConfig. getNetworkConfig also returns it when no general
     * config or all_config is loaded.
     */
    private static final int DEFAULT_NETWORK_TIMEOUT = 15;
    /**
     * These defaults serve twice: as getter results when nothing is loaded, and as Config field
     * initializers. Gson runs the no-arg constructor, so a matching entry whose JSON omits the key
     * still yields this value instead of all_config's.
     */
    private static final double DEFAULT_NETWORK_SAMPLE_RATE_VALUE = 0.1;
    private static final double DEFAULT_PICK_UP_PADDING = 5d;
    private static final double DEFAULT_CAMERA_CHANGE_THRESHOLD = 2.0;
    /**
     * 0 is not TAG_ENABLED_CONFIG, so showMapViewTag is false unless a payload sets map_view_tag
     * to 1.
     */
    private static final int DEFAULT_SHOW_MAP_VIEW_TAG = 0;

    /**
     * 是否上报交互日志
     */
    private static final int REPORT_GESTURE_LOG = 1;

    /**
     * 地图云控类型
     */
    public static final String HORN_TYPE_MAP_GENERAL_CONFIG = "AndroidMTMapGeneralConfig";
    /**
     * The four sub-config types. Each is registered only when the general payload's matching
     * switch is 1, and each fills its own static slot.
     */
    private static final String HORN_TYPE_MAP_TYPE_CONFIG = "AndroidMTMapTypeConfig";
    private static final String HORN_TYPE_MAP_SHARE_MANAGER_CONFIG = "AndroidMTMapShareManagerConfig";
    private static final String HORN_TYPE_MAP_RENDER_SWITCH_CONFIG = "AndroidMTMapRenderSwitchConfig";
    private static final String HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG = "AndroidMTMapRenderDriverSwitchConfig";

    /**
     * 云控命令的返回值
     */
    private static final int TAG_DISABLED_CONFIG = 0;
    /**
     * The value every int flag in Config is compared against, so any other number (0, 2, -1) reads
     * as off, except in isEnableSeparateMapFree, which only rejects 0.
     */
    public static final int TAG_ENABLED_CONFIG = 1;

    /**
     * 黑屏修复开关
     */
    private static final int USE_BLACK_SCREEN_FIX = TAG_ENABLED_CONFIG;

    /**
     * Value of overseas_map_inner_switcher when the payload omits it. isOverseasMapEnabled treats
     * it, like any value other than 1 or 2, as "use the caller's default".
     */
    private static final int USE_INNER_OVERSEAS_MAP_NOT_INIT = -1;
    private static final int OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_ENABLE = 1;
    private static final int OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_DISABLE = 2;
    private static final int OVERSEAS_MAP_TYPE_MAPBOX = 1;

    //endregion

    //region Config Field

    @SerializedName("business_config")
    private List<Business> mBusinessConfigs = null;

    /**
     * Fallback block, used only when no business_config entry matches the map key and region, or
     * when a getter reads global settings such as logo URLs or excluded OS versions.
     */
    @SerializedName("all_config")
    private AllConfig mAllConfig = null;

    //云控的值

    @SerializedName("map_type_switch")
    private int mapTypeSwitch = DEFAULT_SWITCH_STATE;

    /**
     * The four switches sit at the top level of the general payload, not inside all_config. For
     * share-manager and render-driver getters, a 0 switch routes lookups through MapConfigUtils to
     * the general payload itself rather than to the sub-config.
     */
    @SerializedName("share_manager_switch")
    private int shareManagerSwitch = DEFAULT_SWITCH_STATE;

    @SerializedName("render_switch")
    private int renderSwitch = DEFAULT_SWITCH_STATE;

    @SerializedName("render_driver_switch")
    private int renderDriverSwitch = DEFAULT_SWITCH_STATE;

    @SerializedName("map_fix_switch")
    private int mapFixSwitch = DEFAULT_SWITCH_STATE;

    //endregion

    private MapConfig() {
    }

    /**
     * Accepts the number only if some BasemapSourceType constant reports the same getValue();
     * anything else, including an unset field, makes the caller fall through to the next source.
     */
    private static boolean checkBasemapConfig(int basemapTypeConfig) {
        MapViewOptions.BasemapSourceType[] values = MapViewOptions.BasemapSourceType.values();
        for (MapViewOptions.BasemapSourceType value : values) {
            if (basemapTypeConfig == value.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the volatile slot once into a local so a concurrent parse that nulls it cannot cause a
     * failure between the check and getAllConfig.
     */
    private static AllConfig getGeneralAllConfig() {
        final MapConfig generalConfig = sMapGeneralConfig;
        return generalConfig != null ? generalConfig.getAllConfig() : null;
    }

    /**
     * 根据mapsdk_product_key/region找对应的配置，如果两个都存在，需要两个都匹配
     */
    private static Business findBusinessByMapKeyOrRegion(MapConfig mapConfig, String mapsdkProductKey) {
        // A null config yields null, which sends every caller to its all_config or default branch.
        if (mapConfig == null) {
            return null;
        }
        List<MapConfig.Business> businessList = mapConfig.getBusinessConfigs();
        if (businessList == null || businessList.isEmpty()) {
            return null;
        }

        // Entries are checked in list order and the first hit wins, so an entry with only a key
        // shadows later entries with the same key plus a region. Example: entries [{key "K"}, {key
        // "K", region "R"}] with mapKey "K" always return the first, whatever the region.
        for (MapConfig.Business business : businessList) {
            if (business == null) {
                continue;
            }

            String mt_mapsdk_mapkey = business.getKey();
            String region = business.getRegion();

            boolean hasMtMapsdkMapkey = true;
            boolean hasRegion = true;
            String currRegion = null;
            // An empty or missing key means the entry places no condition on the map key.
            if (TextUtils.isEmpty(mt_mapsdk_mapkey)) {
                hasMtMapsdkMapkey = false;
            }
            // The current region is looked up only for entries that name one; with no
            // CompassConfig available currRegion stays null, so an entry with a region never
            // matches.
            if (TextUtils.isEmpty(region)) {
                hasRegion = false;
            } else {
                CompassConfig compassConfig = MapsInitializer.getCompassConfig();
                if (compassConfig != null) {
                    currRegion = compassConfig.getRegion();
                }
            }
            // An entry with neither key nor region would match everything, so it is skipped; such
            // catch-all settings belong in all_config.
            boolean autoConfig = !(hasMtMapsdkMapkey || hasRegion);
            //既没有key也没有region的配置不会命中
            if (autoConfig) {
                continue;
            }

            //配置中判断都通过，则返回此配置
            if ((!hasMtMapsdkMapkey || TextUtils.equals(mt_mapsdk_mapkey, mapsdkProductKey))
                    && (!hasRegion || TextUtils.equals(region, currRegion))) {
                // Example: entry {key "K", region "R"} matches mapKey "K" only while the current
                // region is "R"; entry {region "R"} matches any mapKey in region "R". A null
                // mapKey never matches an entry that has a key.
                return business;
            }
        }

        return null;
    }

    /**
     *
     * @param mapSourceConfig 地图key
     * @param basemapSourceType 默认的底图类型
     */
    public static int getBaseMapSourceType(final String mapSourceConfig, final int basemapSourceType) {
        // Reads basemap type from the general payload only. Without it, the caller's
        // basemapSourceType is returned unchanged.
        if (sMapGeneralConfig == null) {
            return basemapSourceType;
        }
        Config config = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapSourceConfig);
        // Unlike most getters, an invalid business value does not stop the search: it falls
        // through to all_config's value, and only then to the caller's default.
        if (config != null && checkBasemapConfig(config.baseMapSourceType)) {
            return config.baseMapSourceType;
        }
        //所有配置
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null && checkBasemapConfig(allConfig.baseMapSourceType)) {
            return allConfig.baseMapSourceType;
        }
        return basemapSourceType;
    }

    public static boolean isDisableOceanReport(final String mapKey) {
        final MapConfig generalConfig = sMapGeneralConfig;
        // Reads the map-type sub-config, not the general one, and only while the general payload
        // has map_type_switch 1 and that sub-config has been parsed. In every other case it
        // returns false.
        if (generalConfig != null && generalConfig.mapTypeSwitchEnable() && sMapTypeConfig != null) {
            Business business = findBusinessByMapKeyOrRegion(sMapTypeConfig, mapKey);
            if (business != null) {
                return business.isDisableOceanReport();
            }

            AllConfig allConfig = sMapTypeConfig.getAllConfig();
            if (allConfig != null) {
                return allConfig.isDisableOceanReport();
            }
        }
        return false;
    }

    /**
     * Business entry first, then all_config, then 0.1. A matching entry that omits
     * network_sample_rate returns 0.1 through its field default and never reaches all_config.
     */
    public static double getNetworkSampleRate(final String mapKey) {
        if (sMapGeneralConfig == null) {
            return DEFAULT_NETWORK_SAMPLE_RATE_VALUE;
        }
        Config config = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (config != null) {
            return config.getNetworkSampleRate();
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getNetworkSampleRate();
        }
        return DEFAULT_NETWORK_SAMPLE_RATE_VALUE;
    }

    /**
     * Same lookup order as getNetworkSampleRate, with a default of 5.0.
     */
    public static double getPickUpPadding(final String mapKey) {
        if (sMapGeneralConfig == null) {
            return DEFAULT_PICK_UP_PADDING;
        }
        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.getPickUpPadding();
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getPickUpPadding();
        }
        return DEFAULT_PICK_UP_PADDING;
    }

    /**
     * 新的符号化渲染开关，优先使用云端配置
     */
    public static int getNewMapSymbolRender(final String mapKey, final int userSetNewMapSymbolFuncSwitch) {
        // Uses the render-switch sub-config only when the general payload's render_switch is 1;
        // otherwise, or when that sub-config has neither a match nor all_config, the caller's own
        // bit mask is returned.
        final MapConfig generalConfig = sMapGeneralConfig;
        if (generalConfig != null && generalConfig.renderSwitchEnable() && sMapRenderSwitchConfig != null) {
            Config config = findBusinessByMapKeyOrRegion(sMapRenderSwitchConfig, mapKey);
            if (config != null) {
                return config.mNewMapSymbolRender;
            }
            AllConfig allConfig = sMapRenderSwitchConfig.getAllConfig();
            if (allConfig != null) {
                return allConfig.mNewMapSymbolRender;
            }
        }
        return userSetNewMapSymbolFuncSwitch;
    }

    /**
     * 地图供应商，优先使用云端配置
     */
    public static int getMapSupplier(final String mapKey, final int userSetMapSupplier) {
        // Uses the map-type sub-config when map_type_switch is 1. Each candidate value must pass
        // rectifyMapSupplier: a rejected business value falls through to all_config, and a
        // rejected all_config value to the caller's supplier.
        final MapConfig generalConfig = sMapGeneralConfig;
        if (generalConfig != null && generalConfig.mapTypeSwitchEnable() && sMapTypeConfig != null) {
            Config config = findBusinessByMapKeyOrRegion(sMapTypeConfig, mapKey);
            if (config != null) {
                // Example: a business entry with map_supplier 8 on a device where
                // MapGeometry.isSupplier8Supported() is false gives -2, so all_config is tried; an
                // omitted map_supplier is -2 and is skipped the same way.
                if (rectifyMapSupplier(config.mMapSupplier) != -2) {
                    return config.mMapSupplier;
                }
            }
            AllConfig allConfig = sMapTypeConfig.getAllConfig();
            if (allConfig != null) {
                if (rectifyMapSupplier(allConfig.mMapSupplier) != -2) {
                    return allConfig.mMapSupplier;
                }
            }
        }
        return userSetMapSupplier;
    }

    public static boolean isSharedMapEnabled(final String mapKey) {
        final MapConfig generalConfig = sMapGeneralConfig;
        // With share_manager_switch 1 and the sub-config loaded, only a matching business entry
        // decides; no match returns false without consulting the sub-config's all_config.
        if (generalConfig != null && generalConfig.shareManagerSwitchEnable() && sMapShareManagerConfig != null) {
            Business business = findBusinessByMapKeyOrRegion(sMapShareManagerConfig, mapKey);
            if (business != null) {
                return business.isEnableShareRenderMap();
            }
        } else if (generalConfig != null && !generalConfig.shareManagerSwitchEnable()) {
            // With the switch at 0, the flag comes from the general payload itself: matching
            // entry, then all_config, then false.
            return MapConfigUtils.isSharedMapEnabled(mapKey, BOOLEAN_DISABLED);
        }
        return BOOLEAN_DISABLED;
    }

    public static int getFastRenderFrameSwitch(final String mapKey) {
        final MapConfig generalConfig = sMapGeneralConfig;
        // Switch on and sub-config loaded: business entry, then its all_config, then 0. Switch
        // off: the same chain over the general payload. No general payload, or switch on before
        // the sub-config arrives: 0.
        if (generalConfig != null && generalConfig.renderDriverSwitchEnable() && sMapRenderDriverSwitchConfig != null) {
            Config config = findBusinessByMapKeyOrRegion(sMapRenderDriverSwitchConfig, mapKey);
            if (config != null) {
                return config.fastRenderFrame;
            }
            AllConfig config1 = sMapRenderDriverSwitchConfig.getAllConfig();
            if (config1 != null) {
                return config1.fastRenderFrame;
            }
        } else if (generalConfig != null && !generalConfig.renderDriverSwitchEnable()) {
            return MapConfigUtils.getFastRenderFrameSwitch(mapKey, FAST_RENDER_FRAME_DEFAULT);
        }
        return FAST_RENDER_FRAME_DEFAULT;
    }

    /**
     * Same three-way routing as getFastRenderFrameSwitch, for render_driver_func_switch with
     * default 1.
     */
    public static int getRenderDriverFuncSwitch(final String mapKey) {
        final MapConfig generalConfig = sMapGeneralConfig;
        if (generalConfig != null && generalConfig.renderDriverSwitchEnable() && sMapRenderDriverSwitchConfig != null) {
            Config config = findBusinessByMapKeyOrRegion(sMapRenderDriverSwitchConfig, mapKey);
            if (config != null) {
                return config.mRenderDriverFuncSwitch;
            }
            AllConfig config1 = sMapRenderDriverSwitchConfig.getAllConfig();
            if (config1 != null) {
                return config1.mRenderDriverFuncSwitch;
            }
        } else if (generalConfig != null && !generalConfig.renderDriverSwitchEnable()) {
            return MapConfigUtils.getRenderDriverFuncSwitch(mapKey, RENDER_DRIVER_FUNC_DEFAULT);
        }
        return RENDER_DRIVER_FUNC_DEFAULT;
    }

    /**
     * Same three-way routing as getFastRenderFrameSwitch, for init_background_surface with default
     * 0.
     */
    public static int getInitBackgroundSurface(final String mapKey) {
        final MapConfig generalConfig = sMapGeneralConfig;
        if (generalConfig != null && generalConfig.renderDriverSwitchEnable() && sMapRenderDriverSwitchConfig != null) {
            Config config = findBusinessByMapKeyOrRegion(sMapRenderDriverSwitchConfig, mapKey);
            if (config != null) {
                return config.initBackgroundSurface;
            }
            AllConfig config1 = sMapRenderDriverSwitchConfig.getAllConfig();
            if (config1 != null) {
                return config1.initBackgroundSurface;
            }
        } else if (generalConfig != null && !generalConfig.renderDriverSwitchEnable()) {
            return MapConfigUtils.getInitBackgroundSurface(mapKey, INIT_BACKGROUND_SURFACE_DEFAULT);
        }
        return INIT_BACKGROUND_SURFACE_DEFAULT;
    }

    public static int getDefaultRenderFuncSwitch(final String mapKey) {
        // Starts from RENDER_FUNC_DEFAULT (27) and sets or clears only bit 10. A key found in
        // C_CLIENT_MAP_KEY gives 27 | 1024 = 1051; any other key, including null, gives 27.
        int renderFuncSwitch = RENDER_FUNC_DEFAULT;
        if (C_CLIENT_MAP_KEY.contains(mapKey)) {
            renderFuncSwitch = updateStyleChangeAnimateOptimization(renderFuncSwitch, BOOLEAN_ENABLED);
        } else {
            renderFuncSwitch = updateStyleChangeAnimateOptimization(renderFuncSwitch, BOOLEAN_DISABLED);
        }
        return renderFuncSwitch;
    }

    /**
     * Returns 0 or 1 from the general payload, defaulting to GOOGLE_MAP_LATEST_RENDERER (1); the
     * value is passed through without range checks.
     */
    public static int getGoogleMapRenderer(final String mapKey) {
        if (sMapGeneralConfig == null) {
            return GOOGLE_MAP_DEFAULT_RENDERER;
        }
        Config config = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (config != null) {
            return config.mGoogleMapRenderer;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.mGoogleMapRenderer;
        }
        return GOOGLE_MAP_DEFAULT_RENDERER;
    }

    /**
     * gesture_log must be exactly 1 to enable logging; off when nothing is loaded.
     */
    public static boolean isGestureLog(final String mapKey) {
        if (sMapGeneralConfig == null) {
            return BOOLEAN_DISABLED;
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.isGestureLog();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isGestureLog();
        }

        return BOOLEAN_DISABLED;
    }

    /**
     * The per-type lookup happens in Config.isReportRaptorTrack. A matching entry without an entry
     * for trackType returns defaultValue, not all_config's setting.
     */
    public static boolean isReportRaptorTrack(final String mapKey, final long trackType, final boolean defaultValue) {
        if (sMapGeneralConfig == null) {
            return defaultValue;
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.isReportRaptorTrack(trackType, defaultValue);
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isReportRaptorTrack(trackType, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Any non-zero enable_separate_mapfree turns this on; off when nothing is loaded.
     */
    public static boolean isEnableSeparateMapFree(final String mapKey) {
        if(sMapGeneralConfig == null) {
            return false;
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.isEnableSeparateMapFree();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isEnableSeparateMapFree();
        }

        return false;
    }

    /**
     * Defaults to true both when nothing is loaded and through the field default when the key is
     * omitted; only a use_mapbox_overseas_map value other than 1 turns it off.
     */
    public static boolean isMapboxOverseasMapEnabled(final String mapKey) {
        if(sMapGeneralConfig == null) {
            return true; //默认返回可用
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.isMapboxOverseasMapEnabled();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isMapboxOverseasMapEnabled();
        }

        return true;
    }

    /**
     * Maps the tri-state switcher: 1 forces true, 2 forces false, and -1 (unset) or any other
     * number returns defaultForEnable.
     */
    private static boolean isOverseasMapEnabled(int enableStatus, final boolean defaultForEnable) {
        if (enableStatus == OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_ENABLE) {
            return true;
        } else if (enableStatus == OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_DISABLE) {
            return false;
        }
        return defaultForEnable;
    }

    /**
     * The caller's default is kept whenever the resolved config leaves overseas_map_inner_switcher
     * unset, since -1 falls through in the private overload.
     */
    public static boolean isOverseasMapEnabled(final String mapKey, final boolean defaultForEnable) {
        if(sMapGeneralConfig == null) {
            return defaultForEnable;
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return isOverseasMapEnabled(business.getOverseasMapInnerSwitcherType(), defaultForEnable);
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return isOverseasMapEnabled(allConfig.getOverseasMapInnerSwitcherType(), defaultForEnable);
        }

        return defaultForEnable;
    }

    /**
     * Returns null only when no general payload or no match and no all_config; once a config is
     * found the raw value comes back boxed, -1 if unset.
     */
    public static Integer getOverseasMapInnerSwitcher(final String mapKey) {
        if(sMapGeneralConfig == null) {
            return null;
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.getOverseasMapInnerSwitcherType();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getOverseasMapInnerSwitcherType();
        }

        return null;
    }

    /**
     * black_screen_fix must equal USE_BLACK_SCREEN_FIX (1); field default and unloaded default are
     * both off.
     */
    public static boolean isBlackScreenFixOn(final String mapKey) {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_DISABLED; //默认关闭
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.isBlackScreenFix();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isBlackScreenFix();
        }

        return BOOLEAN_DISABLED;
    }

    /**
     * 清除缓存配置
     */
    public static MapClearCache getMapClearCache(final String mapKey) {
        // Null means no cache-clearing instruction from either the matching entry or all_config.
        if(sMapGeneralConfig == null) {
            return null; //默认关闭
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.getMapClearCache();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMapClearCache();
        }

        return null;
    }

    /**
     * 上传缓存配置
     */
    public static MapUploadCache getMapUploadCache(final String mapKey) {
        // Null means no upload instruction from either the matching entry or all_config.
        if(sMapGeneralConfig == null) {
            return null; //默认关闭
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.getMapUploadCache();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMapUploadCache();
        }

        return null;
    }

    /**
     * 调试信息配置
     */
    public static MapDebugInfo getMapDebugInfo(final String mapKey) {
        // Null means no debug settings; the object carries render_upload_level.
        if(sMapGeneralConfig == null) {
            return null; //默认关闭
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.getMapDebugInfo();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMapDebugInfo();
        }

        return null;
    }

    /**
     * Global setting: only all_config is read, business entries are ignored.
     */
    public static List<String> getExcludedDeviceOs() {
        if (sMapGeneralConfig == null) {
            return null;
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getExcludedDeviceOs();
        }

        return null;
    }

    /**
     * Falls back to a fresh NetworkConfig (timeout 15, thread pool off) when nothing is loaded;
     * when all_config exists its own NetworkConfig is returned as deserialized.
     */
    public static NetworkConfig getNetworkConfig() {
        NetworkConfig networkConfig = new NetworkConfig();
        if (sMapGeneralConfig == null) {
            return networkConfig;
        }

        AllConfig allConfig = getGeneralAllConfig();
        return allConfig != null ? allConfig.getNetworkConfig() : networkConfig;
    }

    /**
     * All logo URL getters read all_config only and return null when nothing is loaded or the key
     * is absent.
     */
    public static String getHereLightLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getHereLightLogoUrl();
        }
        return null;
    }

    public static String getHereLightSmallLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getHereLightSmallLogoUrl();
        }
        return null;
    }

    public static String getMapboxDarkLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMapboxDarkLogoUrl();
        }
        return null;
    }

    public static String getMapboxDarkSmallLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMapboxDarkSmallLogoUrl();
        }
        return null;
    }

    public static String getMapboxLightLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMapboxLightLogoUrl();
        }
        return null;
    }

    public static String getMapboxLightSmallLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMapboxLightSmallLogoUrl();
        }
        return null;
    }

    public static String getMtDarkLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMtDarkLogoUrl();
        }
        return null;
    }

    public static String getMtLightLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMtLightLogoUrl();
        }
        return null;
    }

    public static String getMtLightSmallLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getMtLightSmallLogoUrl();
        }
        return null;
    }

    public static String getSatelliteLightLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getSatelliteLightLogoUrl();
        }
        return null;
    }

    public static String getSatelliteLightSmallLogoUrl() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getSatelliteLightSmallLogoUrl();
        }
        return null;
    }

    /**
     * Per-key flag, off unless enable_infowindow_drag_map is 1.
     */
    public static boolean isInfoWindowDragMapEnabled(final String mapKey) {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_DISABLED; //默认关闭
        }

        Business business = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (business != null) {
            return business.isInfoWindowDragMapEnabled();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isInfoWindowDragMapEnabled();
        }

        return BOOLEAN_DISABLED;
    }

    /**
     * Global flag from all_config only; defaults to on both unloaded and through the field
     * default.
     */
    public static boolean isClearMapCache() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isClearMapCache();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Global flag from all_config only; on by default.
     */
    public static boolean isSetMapMaxCacheSize() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isSetMapMaxCacheSize();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Per-key threshold resolved like getNetworkSampleRate, default 2.0.
     */
    public static double getCameraChangeThreshold(final String mapKey) {
        if (sMapGeneralConfig == null) {
            return DEFAULT_CAMERA_CHANGE_THRESHOLD;
        }
        Config config = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (config != null) {
            return config.getCameraChangeThreshold();
        }
        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.getCameraChangeThreshold();
        }
        return DEFAULT_CAMERA_CHANGE_THRESHOLD;
    }

    /**
     * Global flag from all_config only; on by default and through the field default.
     */
    public static boolean shouldReturnNullForNullOptions() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.returnNullForNullOptions();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Global flag from all_config only; on by default.
     */
    public static boolean isRemoveMarkerVisibleFixOn() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isRemoveMarkerVisibleFix();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Global flag from all_config only; on by default.
     */
    public static boolean isRemoveLineAlphaClickableFixOn() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isRemoveLineAlphaClickableFixOn();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * On when nothing is loaded, yet a loaded all_config that omits is_update_options_fix reads as
     * off, because that field defaults to TAG_DISABLED_CONFIG.
     */
    public static boolean isUpdateOptionsFixOn() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isUpdateOptionsFixOn();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Same split as isUpdateOptionsFixOn: on with nothing loaded, off when all_config omits the
     * key.
     */
    public static boolean isUpdateCorrectOptionsFixOn() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isUpdateCorrectOptionsFixOn();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Global flag from all_config only; on by default.
     */
    public static boolean isRemoveAbsFilterFixOn() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isRemoveAbsFilterFixOn();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Global flag from all_config only; on by default.
     */
    public static boolean isGroundOverlaySizeFixOn() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isGroundOverlaySizeFixOn();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Global flag from all_config only; on by default.
     */
    public static boolean isHeatmapRadiusFixOn() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isHeatmapRadiusFixOn();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Global flag from all_config only; on by default.
     */
    public static boolean isOverlayZoomRangeFixOn() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isOverlayZoomRangeFixOn();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Global flag from all_config only; false unless map_view_tag is 1.
     */
    public static boolean showMapViewTag() {
        if (sMapGeneralConfig == null) {
            return DEFAULT_SHOW_MAP_VIEW_TAG == TAG_ENABLED_CONFIG;
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.showMapViewTag();
        }

        return DEFAULT_SHOW_MAP_VIEW_TAG == TAG_ENABLED_CONFIG;
    }

    /**
     * Per-key flag with business-then-all_config lookup; on by default.
     */
    public static boolean isMergeCameraChangeEnabled(final String mapKey) {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        Config config = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (config != null) {
            return config.isMergeCameraChangeEnabled();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isMergeCameraChangeEnabled();
        }
        return BOOLEAN_ENABLED;
    }

    /**
     * Per-key flag with business-then-all_config lookup; on by default.
     */
    public static boolean isSurfaceDestroyAnrFixOn(final String mapKey) {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        Config config = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (config != null) {
            return config.isSurfaceDestroyAnrFix();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isSurfaceDestroyAnrFix();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Global flag from all_config only; on by default.
     */
    public static boolean isSyncCancelCallback() {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isSyncCancelCallbackFix();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Per-key flag with business-then-all_config lookup; on by default.
     */
    public static boolean isReuseDestroyPreTextureViewFixOn(final String mapKey) {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        Config config = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (config != null) {
            return config.isReuseDestroyPreTextureViewFixOn();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isReuseDestroyPreTextureViewFixOn();
        }

        return BOOLEAN_ENABLED;
    }

    /**
     * Per-key flag with business-then-all_config lookup; on by default.
     */
    public static boolean isTextureViewFlashFixOn(final String mapKey) {
        if(sMapGeneralConfig == null) {
            return BOOLEAN_ENABLED; //默认开启
        }

        Config config = findBusinessByMapKeyOrRegion(sMapGeneralConfig, mapKey);
        if (config != null) {
            return config.isTextureViewFlashFixOn();
        }

        AllConfig allConfig = getGeneralAllConfig();
        if (allConfig != null) {
            return allConfig.isTextureViewFlashFixOn();
        }

        return BOOLEAN_ENABLED;
    }

    public static boolean isOptimizeHornConfigEnable(Context context) {
        // The first call reads the stored flag and caches it for the process, so a value written
        // later by saveLocalCache is seen only after a restart.
        if (optimizeHornConfigEnable != null) {
            return optimizeHornConfigEnable;
        }

        // PassportUtils is initialized, if it has no app context yet, before preferences are read.
        if (PassportUtils.getAppContext() == null) {
            PassportUtils.init(context, MapsInitializer.getCatAppId(), AppContextProvider.getUnionId());
        }

        SharedPreferences mapSharedPreferences = c_2.U();
        // Stored under HORN_VALUE_OPTIMIZE_HORN_CONFIG_ENABLE; false when never written.
        optimizeHornConfigEnable = mapSharedPreferences.getBoolean(HORN_VALUE_OPTIMIZE_HORN_CONFIG_ENABLE, BOOLEAN_DISABLED);
        return optimizeHornConfigEnable;
    }

    /**
     * Volatile so a cached value set on one thread is visible to others; null means not read yet.
     */
    private static volatile Boolean optimizeHornConfigEnable = null;
    private static final String HORN_VALUE_OPTIMIZE_HORN_CONFIG_ENABLE = "optimizeHornConfigEnable";

    /**
     * Registers one payload type for cloud updates. In this path updates are only persisted and,
     * for the general type, used to store the optimize flag and register sub-configs; the
     * in-memory slots change only when initHornConfigOptimize next reads the cache.
     */
    public static void registerMapConfigByTypeOptimize(Context context, final String hornType) {
        // Only the general type is guarded against repeat registration; sub-config types are
        // registered again on each call.
        if (TextUtils.equals(hornType, HORN_TYPE_MAP_GENERAL_CONFIG)
                && sMapGeneralConfigRegistered) {
            //如果已经注册，直接返回
            return;
        }
        LogUtil.logInfo("[MTMapSDK] Optimize horn_type=" + hornType
                + ", 开始注册horn配置");

        if (PassportUtils.getAppContext() == null) {
            PassportUtils.init(context, MapsInitializer.getCatAppId(), AppContextProvider.getUnionId());
        }

        // The listener keeps only a weak reference, so registering does not keep the context
        // alive; if it has been collected the payload is still persisted but not parsed.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        CloudControlManager.registerConfig(hornType, new CloudConfigListener() {
            @Override
            public void cloudConfig(final String content) {
                String parseMapConfig;
                // A null payload is stored as an empty string, which Gson later parses to null,
                // clearing that slot on the next cached load.
                if (content == null) {
                    parseMapConfig = "";
                } else {
                    parseMapConfig = content;
                }

                LogUtil.logInfo("[MTMapSDK] Optimize horn_type=" + hornType
                        + ", 云端返回数据, parseMapConfig=" + parseMapConfig);

                // save to local
                MapPreferences.getInstance().putString(hornType, parseMapConfig);
                final Context ctx = contextRef.get();
                if (ctx != null) {
                    parseMapConfigByTypeOptimize(ctx, hornType, parseMapConfig, true);
                }
            }
        });
        // The flag is set after registerConfig returns, so the guard covers later calls only.
        if (TextUtils.equals(hornType, HORN_TYPE_MAP_GENERAL_CONFIG)) {
            sMapGeneralConfigRegistered = true;
        }
    }

    /**
     * Loads all five cached payloads into their slots, then registers the general type for live
     * updates. Parsing the cached general payload already registers the sub-configs its switches
     * enable, so call this before any getter needs them.
     */
    public static void initHornConfig(Context context) {
        final MapPreferences preferences = MapPreferences.getInstance();
        final String generalConfig = preferences.getString(HORN_TYPE_MAP_GENERAL_CONFIG);
        parseMapConfigByType(context, MapConfig.HORN_TYPE_MAP_GENERAL_CONFIG, generalConfig);
        final String mapTypeConfig = preferences.getString(HORN_TYPE_MAP_TYPE_CONFIG);
        parseMapConfigByType(context, MapConfig.HORN_TYPE_MAP_TYPE_CONFIG, mapTypeConfig);
        final String mapShareManagerConfig = preferences.getString(HORN_TYPE_MAP_SHARE_MANAGER_CONFIG);
        parseMapConfigByType(context, MapConfig.HORN_TYPE_MAP_SHARE_MANAGER_CONFIG, mapShareManagerConfig);
        final String mapRenderSwitchConfig = preferences.getString(HORN_TYPE_MAP_RENDER_SWITCH_CONFIG);
        parseMapConfigByType(context, MapConfig.HORN_TYPE_MAP_RENDER_SWITCH_CONFIG, mapRenderSwitchConfig);
        final String mapRenderDriverSwitchConfig = preferences.getString(HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG);
        parseMapConfigByType(context, MapConfig.HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG, mapRenderDriverSwitchConfig);

        // Only the general type is registered here; sub-config types are registered from the
        // general payload's switches, both at this load and when a fresh general payload arrives.
        registerMapConfigByType(context, MapConfig.HORN_TYPE_MAP_GENERAL_CONFIG);
    }

    /**
     * Fills the five slots from cached payloads without registering anything; registration is left
     * to registerMapGeneralConfigIfNeeded.
     */
    public static void initHornConfigOptimize(Context context) {
        final MapPreferences preferences = MapPreferences.getInstance();
        final String generalConfig = preferences.getString(HORN_TYPE_MAP_GENERAL_CONFIG);
        parseMapConfigByTypeOptimize(context, HORN_TYPE_MAP_GENERAL_CONFIG, generalConfig, false);
        final String mapTypeConfig = preferences.getString(HORN_TYPE_MAP_TYPE_CONFIG);
        parseMapConfigByTypeOptimize(context, HORN_TYPE_MAP_TYPE_CONFIG, mapTypeConfig, false);
        final String mapShareManagerConfig = preferences.getString(HORN_TYPE_MAP_SHARE_MANAGER_CONFIG);
        parseMapConfigByTypeOptimize(context, HORN_TYPE_MAP_SHARE_MANAGER_CONFIG, mapShareManagerConfig, false);
        final String mapRenderSwitchConfig = preferences.getString(HORN_TYPE_MAP_RENDER_SWITCH_CONFIG);
        parseMapConfigByTypeOptimize(context, HORN_TYPE_MAP_RENDER_SWITCH_CONFIG, mapRenderSwitchConfig, false);
        final String mapRenderDriverSwitchConfig = preferences.getString(HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG);
        parseMapConfigByTypeOptimize(context, HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG, mapRenderDriverSwitchConfig, false);
    }

    public static void registerMapGeneralConfigIfNeeded(Context context) {
        // A null context is ignored, so nothing is registered.
        if (context == null) {
            return;
        }

        // The application context is kept instead of an activity context, since it is held by the
        // registered listener.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        // Registration happens only when the stored optimize flag is true; otherwise this call
        // does nothing and the initHornConfig path is expected.
        boolean isOptimizeHornConfig = isOptimizeHornConfigEnable(context);
        if (isOptimizeHornConfig) {
            long startTime = System.currentTimeMillis();
            registerMapConfigByTypeOptimize(context, HORN_TYPE_MAP_GENERAL_CONFIG);
            LogUtil.logInfo("[MTMapSDK] registerMapGeneralConfig initHornConfig 耗时=" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Non-optimize listener: persists each payload and, except for the map-type payload, replaces
     * the in-memory slot at once.
     */
    private static void registerMapConfigByType(final Context context, final String hornType) {
        CloudControlManager.registerConfig(hornType, new CloudConfigListener() {
            @Override
            public void cloudConfig(final String content) {
                String parseMapConfig;
                if (content == null) {
                    parseMapConfig = "";
                } else {
                    parseMapConfig = content;
                }
                // save to local
                MapPreferences.getInstance().putString(hornType, parseMapConfig);
                // The map-type payload is persisted only; sMapTypeConfig changes only at the next
                // cached load, so supplier choices stay fixed within a process.
                if (TextUtils.equals(HORN_TYPE_MAP_TYPE_CONFIG, hornType)) {
                    return;
                }
                // Passing true lets a fresh general payload store its optimize flag for the next
                // start, besides registering sub-configs.
                parseMapConfigByType(context, hornType, parseMapConfig, true);
            }
        });
    }

    /**
     * Two modes under the class lock: with the save flag true (live update) only the general
     * payload is handled, storing its optimize flag and registering sub-configs, and no slot is
     * written; with false (cached load) the payload replaces its slot.
     */
    private static void parseMapConfigByTypeOptimize(Context context, final String horn_type, String horn_content, boolean enableSaveHornTypeContent) {
        synchronized (MapConfig.class) {
            try {
                // Live sub-config payloads reach this branch and are ignored; they were already
                // persisted by the listener.
                if (enableSaveHornTypeContent) {
                    if (TextUtils.equals(HORN_TYPE_MAP_GENERAL_CONFIG, horn_type)) {
                        LogUtil.logInfo("[MTMapSDK] Optimize horn_type=" + horn_type + ", parseMapConfig="
                                + horn_content + ", 使用云端horn数据是否注册子配置=" + enableSaveHornTypeContent);

                        final Gson gson = new Gson();
                        // Gson returns null for empty content, so the optimize flag is not written
                        // and no sub-configs are registered.
                        final MapConfig config = gson.fromJson(horn_content, MapConfig.class);
                        if (config != null && config.getAllConfig() != null) {
                            saveLocalCache(HORN_VALUE_OPTIMIZE_HORN_CONFIG_ENABLE, config.getAllConfig().isOptimizeHornConfigEnable());
                        }
                        // Registers each sub-config whose switch is 1; a null config returns
                        // early.
                        registerOtherMapConfigIfNeededOptimize(context, config);
                    }
                } else {
                    // Cached-load mode: the parsed result, even null, replaces the slot for this
                    // type.
                    LogUtil.logInfo("[MTMapSDK] Optimize horn_type=" + horn_type + ", parseMapConfig=" + horn_content + ", 使用云端horn数据的数据存在内存中=" + enableSaveHornTypeContent);

                    final Gson gson = new Gson();
                    // Invalid JSON throws here, before any slot is assigned, so the previous value
                    // is kept and the failure is reported below.
                    final MapConfig config = gson.fromJson(horn_content, MapConfig.class);
                    // An unknown type matches no case and changes nothing.
                    switch (horn_type) {
                        case HORN_TYPE_MAP_GENERAL_CONFIG:
                            sMapGeneralConfig = config;
                            break;
                        case HORN_TYPE_MAP_TYPE_CONFIG:
                            sMapTypeConfig = config;
                            break;
                        case HORN_TYPE_MAP_SHARE_MANAGER_CONFIG:
                            sMapShareManagerConfig = config;
                            break;
                        case HORN_TYPE_MAP_RENDER_SWITCH_CONFIG:
                            sMapRenderSwitchConfig = config;
                            break;
                        case HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG:
                            sMapRenderDriverSwitchConfig = config;
                            break;
                    }
                }
            } catch (Exception e) {
                // Parse failures are reported with the type and raw content rather than rethrown,
                // so startup continues with defaults or earlier values.
                ReportManager.report(5, context, -1, "", "parseMapConfig",
                        5101, "horn_type=" + horn_type + " , horn_content=" + horn_content);
            }
        }
    }

    /**
     * Cached-load form: the optimize flag is not saved, but a general payload still registers its
     * sub-configs.
     */
    private static void parseMapConfigByType(Context context, final String horn_type, String horn_content) {
        parseMapConfigByType(context, horn_type, horn_content, false);
    }

    /**
     * Parses and replaces the slot for any type in both modes; only saving the optimize flag
     * depends on enableSaveHornTypeContent.
     */
    private static void parseMapConfigByType(Context context, final String horn_type, String horn_content, boolean enableSaveHornTypeContent) {
        LogUtil.logInfo("[MTMapSDK] horn_type=" + horn_type + ", parseMapConfig=" + horn_content);
        synchronized (MapConfig.class) {
            try {
                final Gson gson = new Gson();
                final MapConfig config = gson.fromJson(horn_content, MapConfig.class);
                switch (horn_type) {
                    case HORN_TYPE_MAP_GENERAL_CONFIG:
                        sMapGeneralConfig = config;
                        // The flag is stored only when all_config exists; its value is read by
                        // isOptimizeHornConfigEnable, and only in a process that has not yet read
                        // and cached it.
                        if (enableSaveHornTypeContent && config != null && config.getAllConfig() != null) {
                            saveLocalCache(HORN_VALUE_OPTIMIZE_HORN_CONFIG_ENABLE, config.getAllConfig().isOptimizeHornConfigEnable());
                        }
                        // Runs for cached and live general payloads alike, so a sub-config can be
                        // registered once at init and again on each live update.
                        registerOtherMapConfigIfNeeded(context, config);
                        break;
                    case HORN_TYPE_MAP_TYPE_CONFIG:
                        sMapTypeConfig = config;
                        break;
                    case HORN_TYPE_MAP_SHARE_MANAGER_CONFIG:
                        sMapShareManagerConfig = config;
                        break;
                    case HORN_TYPE_MAP_RENDER_SWITCH_CONFIG:
                        sMapRenderSwitchConfig = config;
                        break;
                    case HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG:
                        sMapRenderDriverSwitchConfig = config;
                        break;
                }
            } catch (Exception e) {
                ReportManager.report(5, context, -1, "", "parseMapConfig",
                        5101, "horn_type=" + horn_type + " , horn_content=" + horn_content);
            }
        }
    }

    /**
     * apply() writes asynchronously, so a process killed right after may lose the value.
     */
    private static void saveLocalCache(final String key, boolean content) {
        final SharedPreferences mapSharedPreferences = c_2.U();
        mapSharedPreferences.edit().putBoolean(key, content).apply();
    }

    /**
     * Registers, with the non-optimize listener, every sub-config whose switch in this general
     * payload is 1; switches at 0 leave their type unregistered.
     */
    private static void registerOtherMapConfigIfNeeded(Context context, MapConfig mapGeneralConfig) {
        if (mapGeneralConfig == null) {
            return;
        }
        if (mapGeneralConfig.mapTypeSwitchEnable()) {
            registerMapConfigByType(context, MapConfig.HORN_TYPE_MAP_TYPE_CONFIG);
        }
        if (mapGeneralConfig.shareManagerSwitchEnable()) {
            registerMapConfigByType(context, MapConfig.HORN_TYPE_MAP_SHARE_MANAGER_CONFIG);
        }
        if (mapGeneralConfig.renderSwitchEnable()) {
            registerMapConfigByType(context, MapConfig.HORN_TYPE_MAP_RENDER_SWITCH_CONFIG);
        }
        if (mapGeneralConfig.renderDriverSwitchEnable()) {
            registerMapConfigByType(context, MapConfig.HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG);
        }
    }

    /**
     * Optimize-path counterpart of registerOtherMapConfigIfNeeded with the same switch checks.
     */
    private static void registerOtherMapConfigIfNeededOptimize(Context context, MapConfig mapGeneralConfig) {
        if (mapGeneralConfig == null) {
            return;
        }
        if (mapGeneralConfig.mapTypeSwitchEnable()) {
            registerMapConfigByTypeOptimize(context, MapConfig.HORN_TYPE_MAP_TYPE_CONFIG);
        }
        if (mapGeneralConfig.shareManagerSwitchEnable()) {
            registerMapConfigByTypeOptimize(context, MapConfig.HORN_TYPE_MAP_SHARE_MANAGER_CONFIG);
        }
        if (mapGeneralConfig.renderSwitchEnable()) {
            registerMapConfigByTypeOptimize(context, MapConfig.HORN_TYPE_MAP_RENDER_SWITCH_CONFIG);
        }
        if (mapGeneralConfig.renderDriverSwitchEnable()) {
            registerMapConfigByTypeOptimize(context, MapConfig.HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG);
        }
    }

    /**
     * Returns the supplier when usable, else -2: 1 needs MapGeometry.isSupplier1Supported(), 3 is
     * always accepted, 8 needs isSupplier8Supported(). Any other value, including the unset -2,
     * gives -2.
     */
    private static int rectifyMapSupplier(int mapSupplier) {
        if (mapSupplier == 1) {
            if (MapGeometry.isSupplier1Supported()) {
                return mapSupplier;
            }
        } else if (mapSupplier == 3) {
            // reading the static field triggers MapGeometry's class initialization
            SimpleDateFormat dateFormat = MapGeometry.DATE_FORMAT;
            // Value 3 is accepted without a support check.
            return mapSupplier;
        } else if (mapSupplier == 8 && MapGeometry.isSupplier8Supported()) {
            return mapSupplier;
        }
        return -2;
    }

    /**
     * Shared field set for business entries and all_config. Each field's initializer is the value
     * used when the payload omits its key, since Gson builds objects through the no-arg
     * constructor.
     */
    public static class Config {
        @SerializedName("pick_up_padding")
        private double mPickUpPadding = DEFAULT_PICK_UP_PADDING;
        @SerializedName("map_debug_info")
        private MapDebugInfo mMapDebugInfo;
        @SerializedName("raptor_tracking_type_status")
        private Map<String, Boolean> mRaptorTrackingTypeStatus;
        @SerializedName("ground_overlay_size_fix")
        private int groundOverlaySizeFix = TAG_ENABLED_CONFIG;
        @SerializedName("heatmap_radius_fix")
        private int heatmapRadiusFix = TAG_ENABLED_CONFIG;
        @SerializedName("is_update_options_fix")
        private int isUpdateOptionsFix = TAG_DISABLED_CONFIG;
        @SerializedName("is_update_correct_options_fix")
        private int isUpdateCorrectOptionsFix = TAG_DISABLED_CONFIG;
        @SerializedName("remove_abs_filter_fix")
        private int removeAbsFilterFix = TAG_ENABLED_CONFIG;
        @SerializedName("remove_marker_visible_fix")
        private int removeMarkerVisibleFix = TAG_ENABLED_CONFIG;
        @SerializedName("remove_line_alpha_clickable_fix")
        private int removeLineAlphaClickableFix = TAG_ENABLED_CONFIG;
        @SerializedName("overlay_zoom_range_fix")
        private int overlayZoomRangeFix = TAG_ENABLED_CONFIG;
        @SerializedName("merge_change_camera")
        private int mergeCameraChange = TAG_ENABLED_CONFIG;
        @SerializedName("map_view_tag")
        private int showMapViewTag = DEFAULT_SHOW_MAP_VIEW_TAG;
        /**
         * -2 marks "not set"; rectifyMapSupplier rejects it, so getMapSupplier moves on to the
         * next source.
         */
        @SerializedName("map_supplier")
        public int mMapSupplier = -2;
        /**
         * Default 27, the bit mask from RENDER_FUNC_DEFAULT; getNewMapSymbolRender returns it
         * as-is.
         */
        @SerializedName("new_map_symbol_render")
        public int mNewMapSymbolRender = RENDER_FUNC_DEFAULT;
        @SerializedName("render_driver_func_switch")
        public int mRenderDriverFuncSwitch = RENDER_DRIVER_FUNC_DEFAULT;
        @SerializedName("google_map_renderer")
        public int mGoogleMapRenderer = GOOGLE_MAP_DEFAULT_RENDERER;
        @SerializedName("fast_render_frame")
        public int fastRenderFrame = FAST_RENDER_FRAME_DEFAULT;

        @SerializedName("network_sample_rate")
        private double mNetworkSampleRate = DEFAULT_NETWORK_SAMPLE_RATE_VALUE;
        /**
         * Default 0; getBaseMapSourceType uses it only if it equals some BasemapSourceType value.
         */
        @SerializedName("basemap_source_type")
        public int baseMapSourceType = DEFAULT_SWITCH_STATE;
        @SerializedName("gesture_log")
        public int mIsGestureLog = TAG_DISABLED_CONFIG;

        @SerializedName("enable_shared_rendermap")
        private int mEnableSharedRenderMap = TAG_DISABLED_CONFIG;
        @SerializedName("enable_separate_mapfree")
        private int mIsEnableSeparateMapFree = TAG_DISABLED_CONFIG;
        @SerializedName("use_mapbox_overseas_map")
        private int mUseMapboxOverseasMap = TAG_ENABLED_CONFIG;
        /**
         * Tri-state: 1 forces overseas map on, 2 forces off, -1 leaves the caller's default.
         */
        @SerializedName("overseas_map_inner_switcher")
        private int mOverseasMapInnerSwitcher = USE_INNER_OVERSEAS_MAP_NOT_INIT;
        @SerializedName("black_screen_fix")
        private int mBlackScreenFix = TAG_DISABLED_CONFIG;
        @SerializedName("texture_view_flash_fix")
        private int mTextureViewFlashFix = TAG_ENABLED_CONFIG;
        @SerializedName("reuse_destroy_prev_texture_view_fix")
        private int mReuseDestroyPreTextureViewFix = TAG_ENABLED_CONFIG;
        @SerializedName("enable_clear_cache")
        private int mEnableClearCache = TAG_ENABLED_CONFIG;
        @SerializedName("enable_set_max_cachesize")
        private int mEnableSetMaxCacheSize = TAG_ENABLED_CONFIG;
        @SerializedName("camera_change_threshold")
        private double cameraChangeThreshold = DEFAULT_CAMERA_CHANGE_THRESHOLD;
        @SerializedName("null_for_null_options")
        private int returnNullForNullOptions = TAG_ENABLED_CONFIG;
        @SerializedName("surface_destroy_anr_fix")
        private int mSurfaceDestroyAnrFix = TAG_ENABLED_CONFIG;
        @SerializedName("enable_infowindow_drag_map")
        private int enableInfoWindowDragMap = TAG_DISABLED_CONFIG;
        @SerializedName("excluded_device_os")
        private List<String> excludedDeviceOs = null;
        @SerializedName("init_background_surface")
        public int initBackgroundSurface = 0;
        @SerializedName("sync_cancel_callback_fix")
        private int syncCancelCallbackFix = TAG_ENABLED_CONFIG;
        @SerializedName("disable_ocean_report")
        public int disableOceanReport = TAG_DISABLED_CONFIG;
        @SerializedName("enable_optimize_horn_config")
        public int enableOptimizeHornConfig = TAG_DISABLED_CONFIG;
        /**
         * Initialized so an omitted network_config yields timeout 15 and thread pool off.
         */
        @SerializedName("network_config")
        private NetworkConfig networkConfig = new NetworkConfig();

        @SerializedName("logo_url_here_light")
        private String logoUrlHereLight;
        @SerializedName("logo_url_here_light_small")
        private String logoUrlHereLightSmall;
        @SerializedName("logo_url_mapbox_dark")
        private String logoUrlMapboxDark;
        @SerializedName("logo_url_mapbox_dark_small")
        private String logoUrlMapboxDarkSmall;
        @SerializedName("logo_url_mapbox_light")
        private String logoUrlMapboxLight;
        @SerializedName("logo_url_mapbox_light_small")
        private String logoUrlMapboxLightSmall;
        @SerializedName("logo_url_mt_dark")
        private String logoUrlMtDark;
        @SerializedName("logo_url_mt_light")
        private String logoUrlMtLight;
        @SerializedName("logo_url_mt_light_small")
        private String logoUrlMtLightSmall;
        @SerializedName("logo_url_satellite_light")
        private String logoUrlSatelliteLight;
        @SerializedName("logo_url_satellite_light_small")
        private String logoUrlSatelliteLightSmall;
        @SerializedName("map_clear_cache")
        private MapClearCache mMapClearCache;
        @SerializedName("map_upload_cache")
        private MapUploadCache mMapUploadCache;

        /**
         * 按类型查询是否上报，未配置该类型时返回默认值
         */
        public boolean isReportRaptorTrack(long trackType, boolean defaultValue) {
            // Keys are track types written as decimal strings, for example trackType 12 looks up
            // "12"; a missing key, null or empty map yields defaultValue.
            if (mRaptorTrackingTypeStatus != null && !mRaptorTrackingTypeStatus.isEmpty()) {
                Boolean status = mRaptorTrackingTypeStatus.get(String.valueOf(trackType));
                if (status != null) {
                    return status;
                }
            }
            return defaultValue;
        }

        public boolean isBlackScreenFix() {
            // Compared with USE_BLACK_SCREEN_FIX, which is the same value as TAG_ENABLED_CONFIG.
            return mBlackScreenFix == USE_BLACK_SCREEN_FIX;
        }

        public String getHereLightLogoUrl() {
            return logoUrlHereLight;
        }

        public String getHereLightSmallLogoUrl() {
            return logoUrlHereLightSmall;
        }

        public String getMapboxDarkLogoUrl() {
            return logoUrlMapboxDark;
        }

        public String getMapboxDarkSmallLogoUrl() {
            return logoUrlMapboxDarkSmall;
        }

        public String getMapboxLightLogoUrl() {
            return logoUrlMapboxLight;
        }

        public String getMapboxLightSmallLogoUrl() {
            return logoUrlMapboxLightSmall;
        }

        public String getMtDarkLogoUrl() {
            return logoUrlMtDark;
        }

        public String getMtLightLogoUrl() {
            return logoUrlMtLight;
        }

        public String getMtLightSmallLogoUrl() {
            return logoUrlMtLightSmall;
        }

        public String getSatelliteLightLogoUrl() {
            return logoUrlSatelliteLight;
        }

        public String getSatelliteLightSmallLogoUrl() {
            return logoUrlSatelliteLightSmall;
        }

        public MapClearCache getMapClearCache() {
            return mMapClearCache;
        }

        public MapUploadCache getMapUploadCache() {
            return mMapUploadCache;
        }

        public MapDebugInfo getMapDebugInfo() {
            return mMapDebugInfo;
        }

        public Map<String, Boolean> getRaptorTrackingTypeStatus() {
            return mRaptorTrackingTypeStatus;
        }

        public double getNetworkSampleRate() {
            return mNetworkSampleRate;
        }

        public double getPickUpPadding() {
            return mPickUpPadding;
        }

        public boolean isGestureLog() {
            return mIsGestureLog == TAG_ENABLED_CONFIG;
        }

        /**
         * Read by isSharedMapEnabled on both the sub-config and general paths; only 1 enables it.
         */
        public boolean isEnableShareRenderMap() {
            return mEnableSharedRenderMap == TAG_ENABLED_CONFIG;
        }

        public boolean isEnableSeparateMapFree() {
            // Only 0 disables; any other number, for example 2, enables.
            return mIsEnableSeparateMapFree != TAG_DISABLED_CONFIG;
        }

        /**
         * On unless the payload sets use_mapbox_overseas_map to something other than 1.
         */
        public boolean isMapboxOverseasMapEnabled() {
            return mUseMapboxOverseasMap == TAG_ENABLED_CONFIG;
        }

        /**
         * 1强制开启，2强制关闭，-1未设置
         */
        public int getOverseasMapInnerSwitcherType() {
            return mOverseasMapInnerSwitcher;
        }

        public boolean isInfoWindowDragMapEnabled() {
            return enableInfoWindowDragMap == TAG_ENABLED_CONFIG;
        }

        public boolean isClearMapCache() {
            return mEnableClearCache == TAG_ENABLED_CONFIG;
        }

        public boolean isSetMapMaxCacheSize() {
            return mEnableSetMaxCacheSize == TAG_ENABLED_CONFIG;
        }

        public boolean isTextureViewFlashFixOn() {
            return mTextureViewFlashFix == TAG_ENABLED_CONFIG;
        }

        public boolean isSurfaceDestroyAnrFix() {
            return mSurfaceDestroyAnrFix == TAG_ENABLED_CONFIG;
        }

        public boolean isSyncCancelCallbackFix() {
            return syncCancelCallbackFix == TAG_ENABLED_CONFIG;
        }

        public boolean isReuseDestroyPreTextureViewFixOn() {
            return mReuseDestroyPreTextureViewFix == TAG_ENABLED_CONFIG;
        }

        public double getCameraChangeThreshold() {
            return cameraChangeThreshold;
        }

        public boolean returnNullForNullOptions() {
            return returnNullForNullOptions == TAG_ENABLED_CONFIG;
        }

        public boolean isRemoveMarkerVisibleFix() {
            return removeMarkerVisibleFix == TAG_ENABLED_CONFIG;
        }

        public boolean isRemoveLineAlphaClickableFixOn() {
            return removeLineAlphaClickableFix == TAG_ENABLED_CONFIG;
        }

        /**
         * Field default is off, so an entry that omits is_update_options_fix disables it even
         * though the unloaded default in MapConfig is on.
         */
        public boolean isUpdateOptionsFixOn() {
            return isUpdateOptionsFix == TAG_ENABLED_CONFIG;
        }

        public boolean isUpdateCorrectOptionsFixOn() {
            return isUpdateCorrectOptionsFix == TAG_ENABLED_CONFIG;
        }

        public boolean isRemoveAbsFilterFixOn() {
            return removeAbsFilterFix == TAG_ENABLED_CONFIG;
        }

        public boolean isGroundOverlaySizeFixOn() {
            return groundOverlaySizeFix == TAG_ENABLED_CONFIG;
        }

        public boolean isHeatmapRadiusFixOn() {
            return heatmapRadiusFix == TAG_ENABLED_CONFIG;
        }

        public boolean isOverlayZoomRangeFixOn() {
            return overlayZoomRangeFix == TAG_ENABLED_CONFIG;
        }

        public boolean showMapViewTag() {
            return showMapViewTag == TAG_ENABLED_CONFIG;
        }

        public boolean isMergeCameraChangeEnabled() {
            return mergeCameraChange == TAG_ENABLED_CONFIG;
        }

        public List<String> getExcludedDeviceOs() {
            return excludedDeviceOs;
        }

        public NetworkConfig getNetworkConfig() {
            return networkConfig;
        }

        public boolean isDisableOceanReport() {
            return disableOceanReport == TAG_ENABLED_CONFIG;
        }

        public boolean isOptimizeHornConfigEnable() {
            // Read from a live general payload's all_config and stored for the next start.
            return enableOptimizeHornConfig == TAG_ENABLED_CONFIG;
        }
    }

    /**
     * A business_config entry: adds the key and region that findBusinessByMapKeyOrRegion matches
     * on, and needs at least one of them to ever match.
     */
    public static final class Business extends Config {
        @SerializedName("mapsdk_product_key")
        private String mKey;
        @SerializedName("region")
        private String region;

        private Business() {
        }

        public String getKey() {
            return mKey;
        }

        public String getRegion() {
            return region;
        }
    }

    /**
     * The all_config block: same fields as Config with no matching criteria, used as the fallback.
     */
    public static final class AllConfig extends Config {
        private AllConfig() {
        }
    }

    /**
     * The render and share switches read from the general config itself while their own
     * sub-config is switched off: the matching business entry, then all_config, then the default.
     */
    static final class MapConfigUtils {
        private MapConfigUtils() {
        }

        /**
         * Resolves over the general payload: matching entry, else all_config, else null when no
         * general payload is loaded or it has no all_config.
         */
        private static Config find(String mapKey) {
            final MapConfig generalConfig = sMapGeneralConfig;
            Config config = findBusinessByMapKeyOrRegion(generalConfig, mapKey);
            return config != null || generalConfig == null ? config : generalConfig.getAllConfig();
        }

        /**
         * Used by isSharedMapEnabled while share_manager_switch is 0.
         */
        static boolean isSharedMapEnabled(String mapKey, boolean defaultValue) {
            Config config = find(mapKey);
            return config != null ? config.isEnableShareRenderMap() : defaultValue;
        }

        /**
         * Used by getFastRenderFrameSwitch while render_driver_switch is 0.
         */
        static int getFastRenderFrameSwitch(String mapKey, int defaultValue) {
            Config config = find(mapKey);
            return config != null ? config.fastRenderFrame : defaultValue;
        }

        /**
         * Used by getRenderDriverFuncSwitch while render_driver_switch is 0.
         */
        static int getRenderDriverFuncSwitch(String mapKey, int defaultValue) {
            Config config = find(mapKey);
            return config != null ? config.mRenderDriverFuncSwitch : defaultValue;
        }

        /**
         * Used by getInitBackgroundSurface while render_driver_switch is 0.
         */
        static int getInitBackgroundSurface(String mapKey, int defaultValue) {
            Config config = find(mapKey);
            return config != null ? config.initBackgroundSurface : defaultValue;
        }
    }

    /**
     * Payload of map_clear_cache; fields stay at Java defaults (null, false, 0) when omitted.
     */
    public static class MapClearCache {
        @SerializedName("rules")
        private String rules;
        @SerializedName("state")
        private boolean state;
        @SerializedName("version")
        private int version;

        public String getRules() {
            return rules;
        }

        public int getVersion() {
            return version;
        }

        public boolean isState() {
            return state;
        }
    }

    /**
     * Payload of map_upload_cache; omitted fields stay false and 0.
     */
    public static class MapUploadCache {
        @SerializedName("version")
        private int version;
        @SerializedName("state")
        private boolean state;

        public int getVersion() {
            return version;
        }

        public boolean isState() {
            return state;
        }
    }

    /**
     * Payload of map_debug_info; render_upload_level is 0 when omitted.
     */
    public static class MapDebugInfo {
        @SerializedName("render_upload_level")
        private int renderUploadLevel;

        public int getRenderUploadLevel() {
            return renderUploadLevel;
        }
    }

    /**
     * Payload of network_config; both fields keep their defaults when the JSON omits them.
     */
    public static class NetworkConfig {
        @SerializedName("network_timeout")
        private int networkTimeout = DEFAULT_NETWORK_TIMEOUT;
        @SerializedName("enable_thread_pool")
        private boolean enableThreadPool = BOOLEAN_DISABLED;

        @Override
        public String toString() {
            return "NetworkConfig{" +
                    "networkTimeout=" + networkTimeout +
                    ", enableThreadPool=" + enableThreadPool +
                    '}';
        }

        public int getNetworkTimeout() {
            return networkTimeout;
        }

        public boolean isEnableThreadPool() {
            return enableThreadPool;
        }
    }

    /**
     * 地图云控map_type_switch配置是否开启
     */
    private boolean mapTypeSwitchEnable() {
        // The four switch checks are true only for exactly 1; they gate registration in
        // registerOtherMapConfigIfNeeded and routing in the sub-config getters.
        return mapTypeSwitch == TAG_ENABLED_CONFIG;
    }

    private boolean shareManagerSwitchEnable() {
        return shareManagerSwitch == TAG_ENABLED_CONFIG;
    }

    private boolean renderSwitchEnable() {
        return renderSwitch == TAG_ENABLED_CONFIG;
    }

    private boolean renderDriverSwitchEnable() {
        return renderDriverSwitch == TAG_ENABLED_CONFIG;
    }

    /**
     * Null when the payload has no all_config, which sends getters to their defaults.
     */
    public AllConfig getAllConfig() {
        return mAllConfig;
    }

    /**
     * May be null or contain null entries; findBusinessByMapKeyOrRegion skips both.
     */
    public List<Business> getBusinessConfigs() {
        return mBusinessConfigs;
    }

    /**
     * Guards against registering the general type twice in the optimize path; it is never reset.
     */
    private static volatile boolean sMapGeneralConfigRegistered = false;
    /**
     * Volatile so getters on any thread see the latest parsed general payload; writes happen under
     * the MapConfig.class lock.
     */
    private static volatile MapConfig sMapGeneralConfig = null;
    /**
     * Sub-config slots are written under the class lock but read without it by the getters.
     */
    private static MapConfig sMapTypeConfig = null;
    private static MapConfig sMapShareManagerConfig = null;
    private static MapConfig sMapRenderSwitchConfig = null;
    private static MapConfig sMapRenderDriverSwitchConfig = null;

    /**
     * Packs eleven flags into one int, one bit each at the RENDER_FUNC_* positions; bit 2 is never
     * set. Example: all true gives bits 0, 1 and 3 to 11, that is 4095 - 4 = 4091.
     */
    public static int calcRenderSwitch(boolean useNewSymbolRenderForUserAnn, boolean useNewSymbolRenderForPoi, boolean useNewSymbolRenderAlongLineForUserAnn,
                                       boolean useNewSymbolRenderAlongLineForMapAnn, boolean useUniformBuffers, boolean multiThreadCompileShader,
                                       boolean childTileOnlyIfCoexist, boolean firstRenderBlockOpt, boolean enableMapThreadAsync,
                                       boolean styleChangeAnimateOptimization, boolean disableBuiltInSimplyCStyle) {
        int result = 0;
        result |= (useNewSymbolRenderForUserAnn ? 1 : 0) << RENDER_FUNC_USER_WITH_NEW_SYMBOL_BIT;
        result |= (useNewSymbolRenderForPoi ? 1 : 0) << RENDER_FUNC_POI_WITH_NEW_SYMBOL_BIT;
        result |= (useNewSymbolRenderAlongLineForUserAnn ? 1 : 0) << RENDER_FUNC_USER_WITH_NEW_ALONG_LINE_SYMBOL_BIT;
        result |= (useNewSymbolRenderAlongLineForMapAnn ? 1 : 0) << RENDER_FUNC_MAP_WITH_NEW_ALONG_LINE_SYMBOL_BIT;
        result |= (useUniformBuffers ? 1 : 0) << RENDER_FUNC_USE_UBO_IF_SUPPORT;
        result |= (multiThreadCompileShader ? 1 : 0) << RENDER_FUNC_MULTI_THREAD_COMPILE_SHADER;
        result |= (childTileOnlyIfCoexist ? 1 : 0) << RENDER_FUNC_CHILD_TILE_ONLY_IF_COEXIST;
        result |= (firstRenderBlockOpt ? 1 : 0) << RENDER_FUNC_FIRST_RENDER_BLOCK_OPT;
        result |= (enableMapThreadAsync ? 1 : 0) << RENDER_FUNC_MAP_THREAD_ASYNC;
        result |= (styleChangeAnimateOptimization ? 1 : 0) << RENDER_FUNC_STYLE_CHANGE_ANIMATE_OPTIMIZATION;
        result |= (disableBuiltInSimplyCStyle ? 1 : 0) << RENDER_FUNC_DISABLE_BUILT_IN_SIMPLY_C_STYLE;

        return result;
    }

    public static int updateFirstRenderBlockOpt(final int renderFuncSwitch, final boolean enable) {
        // Changes only bit 8 and leaves the others untouched. Example: 27 with enable gives 27 |
        // 256 = 283.
        int result = renderFuncSwitch;
        if (enable) {
            result |= 0x1 << RENDER_FUNC_FIRST_RENDER_BLOCK_OPT;
        } else {
            // Clearing bit 8: 283 & ~256 = 27.
            result &= ~(0x1 << RENDER_FUNC_FIRST_RENDER_BLOCK_OPT);
        }
        return result;
    }

    public static boolean getIsFirstRenderBlockOpt(final int renderFuncSwitch) {
        // Shifts bit 8 to the lowest position and tests it for oddness. Example: 283 >> 8 = 1, so
        // true; 27 >> 8 = 0, so false.
        final int bit = renderFuncSwitch >> RENDER_FUNC_FIRST_RENDER_BLOCK_OPT;
        return bit % 2 == 1;
    }

    public static int updateStyleChangeAnimateOptimization(final int renderFuncSwitch, final boolean enable) {
        // Changes only bit 10. Example: 27 with enable gives 1051; 1051 with disable gives 27.
        int result = renderFuncSwitch;
        if (enable) {
            result |= 0x1 << RENDER_FUNC_STYLE_CHANGE_ANIMATE_OPTIMIZATION;
        } else {
            result &= ~(0x1 << RENDER_FUNC_STYLE_CHANGE_ANIMATE_OPTIMIZATION);
        }
        return result;
    }

    public static boolean getIsStyleChangeAnimateOptimization(final int renderFuncSwitch) {
        // Example: 1051 >> 10 = 1, true; 27 >> 10 = 0, false.
        final int bit = renderFuncSwitch >> RENDER_FUNC_STYLE_CHANGE_ANIMATE_OPTIMIZATION;
        return bit % 2 == 1;
    }

    /**
     * Bit positions in the render mask; they must match on the side that reads the mask, and
     * position 2 has no flag.
     */
    private static final int RENDER_FUNC_USER_WITH_NEW_SYMBOL_BIT = 0;
    private static final int RENDER_FUNC_POI_WITH_NEW_SYMBOL_BIT = 1;
    private static final int RENDER_FUNC_USER_WITH_NEW_ALONG_LINE_SYMBOL_BIT = 3;
    private static final int RENDER_FUNC_MAP_WITH_NEW_ALONG_LINE_SYMBOL_BIT = 4;
    private static final int RENDER_FUNC_USE_UBO_IF_SUPPORT = 5;
    private static final int RENDER_FUNC_MULTI_THREAD_COMPILE_SHADER = 6;
    private static final int RENDER_FUNC_CHILD_TILE_ONLY_IF_COEXIST = 7;
    private static final int RENDER_FUNC_FIRST_RENDER_BLOCK_OPT = 8;
    private static final int RENDER_FUNC_MAP_THREAD_ASYNC = 9;
    private static final int RENDER_FUNC_STYLE_CHANGE_ANIMATE_OPTIMIZATION = 10;
    private static final int RENDER_FUNC_DISABLE_BUILT_IN_SIMPLY_C_STYLE = 11;

    /**
     * Bits 0, 1, 3 and 4 set: 1 + 2 + 8 + 16 = 27. Declared after the bit constants, which are
     * compile-time constants, so they are already valid when this runs during class
     * initialization.
     */
    public static final int RENDER_FUNC_DEFAULT = calcRenderSwitch(BOOLEAN_ENABLED,
                BOOLEAN_ENABLED, BOOLEAN_ENABLED, BOOLEAN_ENABLED, BOOLEAN_DISABLED, BOOLEAN_DISABLED,
                BOOLEAN_DISABLED, BOOLEAN_DISABLED, BOOLEAN_DISABLED, BOOLEAN_DISABLED, BOOLEAN_DISABLED);
    /**
     * Default for render_driver_func_switch and the fallback of the render-driver getters.
     */
    public static final int RENDER_DRIVER_FUNC_DEFAULT = 1;
    private static final int FAST_RENDER_FRAME_DEFAULT = 0;
    private static final int INIT_BACKGROUND_SURFACE_DEFAULT = 0;
    private static final int ENABLE_SHARED_RENDER_MAP = 1;
    public static final int GOOGLE_MAP_LEGACY_RENDERER = 0; //0 使用旧版本， 1 使用新版本
    public static final int GOOGLE_MAP_LATEST_RENDERER = 1; //0 使用旧版本， 1 使用新版本
    /**
     * Default of google_map_renderer and of getGoogleMapRenderer when nothing matches.
     */
    private static final int GOOGLE_MAP_DEFAULT_RENDERER = GOOGLE_MAP_LATEST_RENDERER;

    /**
     * Map keys for which getDefaultRenderFuncSwitch sets the style-change-animation bit;
     * Arrays.asList gives a fixed-size list, so entries cannot be added or removed at run time.
     */
    public static final List<String> C_CLIENT_MAP_KEY =
            Arrays.asList("C_CLIENT_MAP_KEY_0_PLACEHOLDER",
            "C_CLIENT_MAP_KEY_1_PLACEHOLDER",
            "C_CLIENT_MAP_KEY_2_PLACEHOLDER",
            "C_CLIENT_MAP_KEY_3_PLACEHOLDER");

    /**
     * Named copies of entries 1 to 3 of C_CLIENT_MAP_KEY; entry 0 has no named constant.
     */
    public static final String C_CLIENT_MAP_KEY_1 = "C_CLIENT_MAP_KEY_1_PLACEHOLDER";
    public static final String C_CLIENT_MAP_KEY_2 = "C_CLIENT_MAP_KEY_2_PLACEHOLDER";
    public static final String C_CLIENT_MAP_KEY_3 = "C_CLIENT_MAP_KEY_3_PLACEHOLDER";
}
