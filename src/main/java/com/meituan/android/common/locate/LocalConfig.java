/*
 * Holds the location SDK's built-in defaults: service endpoints, language, NLP timing, feature
 * switches and source priorities.
 */
package com.meituan.android.common.locate;

/**
 * Every static final field here has a constant initializer, so javac inlines it into callers;
 * changing one needs those callers recompiled as well.
 */
public final class LocalConfig {
    public static final String BASE_HTTPS_API_GEO_URL = "https://apimobile.example";
    public static final String BASE_HTTPS_API_LOCATE_URL = "https://mars.example";
    public static final boolean CELL_CONFIG_IS_SYSTEM_FILTER_INVALID_CELL = false;
    public static final long CELL_CONFIG_REQUEST_UPDATE_MIN_TIME_DEFAULT = 60000;
    public static final long CHANGE_CONTROL_EXPIRED_TIME_DEFAULT = -1;
    /**
     * Not final, unlike most fields, so it can be reassigned at runtime, and readers see the
     * current value rather than an inlined copy.
     */
    public static String FLAVOR = "mt";
    public static final String GPS_REBOOT_CONFIG_MANAGER_KEY_DEFAULT = "biz_qcsc";
    public static final boolean IS_OPEN_MOTION_STATE_DEFAULT = false;
    /**
     * Mutable like FLAVOR and initialised to false, so code reading it sees whatever value was
     * last assigned.
     */
    public static boolean IS_OVERSEA_VERSION = false;
    public static final String LOCATE_LANGUAGE = "cn";
    public static final boolean LOCATE_NEED_ADDRESS = true;
    /**
     * Shares its host with BASE_HTTPS_API_LOCATE_URL but is written out in full rather than built
     * from that constant.
     */
    public static final String LOCATION_REPORT_URL = "https://mars.example/locate/v2/sdk/locationreport";
    public static final float MIN_DISTANCE_NLP = 0.0f;
    public static final long MIN_TIME_NLP = 30000;
    public static final boolean OPEN_GEARS_CONTROL_DEFAULT = false;
    public static final String PREVENT_SHARKING_CONFIG_MANAGER_KEY_DEFAULT = "";
    public static final int PREVENT_SHARKING_CONFIG_MANAGER_LEVEL_DEFAULT = 0;
    public static final boolean ALLOW_USE_IP_LOCATION = true;
    public static final boolean ENABLE_GEARS_ADD_RE_GEO = false;
    public static final boolean ENABLE_NLP_DEFAULT_STRATEGY_DEFAULT = true;
    public static final boolean ENABLE_NLP_LOCATOR_TRIGGER_COLLECTOR = false;
    public static final boolean ENABLE_NLP_LOCATOR_TRIGGER_SELECTOR = false;
    public static final boolean ENABLE_NLP_ONLY_FIRST_POINT_STRATEGY_DEFAULT = true;
    public static final boolean ENFORCE_UPLOAD_GEARS_SESSION_DEFAULT = false;
    public static final boolean RE_GEO_USE_V3_API = true;
    public static final boolean WIFI_SCAN_SUCCESS_FORCE_NETWORK_DEFAULT_VALUE = true;
    /**
     * The four compare priorities are the distinct values 1 to 4, one per location source.
     */
    public static final int LOCATION_COMPARE_PRIORITY_NLP_DEFAULT = 1;
    public static final int LOCATION_COMPARE_PRIORITY_GMS_DEFAULT = 2;
    public static final int LOCATION_COMPARE_PRIORITY_GEARS_DEFAULT = 3;
    public static final int LOCATION_COMPARE_PRIORITY_MARS_DEFAULT = 4;
    public static final boolean ENABLE_FIRST_GEARS_DELAY = false;
}
