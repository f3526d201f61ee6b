/*
 * Holds the overseas location settings as a process-wide singleton, filled from a JSON string
 * stored under the oversea_config key. On first use the constructor reads that string from the
 * shared preferences returned by ConfigCenter and parses it. Later, parseOverseaConfig with an
 * editor takes a fresh JSON object, puts its text into the editor and parses it again into the
 * same instance. Parsing overwrites a field only when its key is present, so absent keys keep
 * whatever value the field already held, either its default or an earlier update. Callers read the
 * results through the getters and getProviderPriority.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.strategy.DeliverIntervalInfoStrategy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseaConfig {

    private static final String TAG = "OverseaConfig ";
    /**
     * Preferences key under which the whole JSON config text is saved and read back.
     */
    public static final String OVERSEA_CONFIG = "oversea_config";

    private static final String OVERSEA_CONFIG_USE_GPS = "oversea_config_use_gps";
    private static final boolean OVERSEA_CONFIG_USE_GPS_DEFAULT = true;

    private static final String OVERSEA_CONFIG_USE_GSM = "oversea_config_use_gsm";
    private static final boolean OVERSEA_CONFIG_USE_GSM_DEFAULT = true;

    private static final String OVERSEA_CONFIG_USE_NLP = "oversea_config_use_nlp";
    private static final boolean OVERSEA_CONFIG_USE_NLP_DEFAULT = true;

    private static final String OVERSEA_CONFIG_USE_GEARS = "oversea_config_use_gears";
    private static final boolean OVERSEA_CONFIG_USE_GEARS_DEFAULT = true;
    private static final String OVERSEA_CONFIG_USE_GEARS_AS_DEFAULT = "oversea_config_use_gears_as_default";
    private static final boolean OVERSEA_CONFIG_USE_GEARS_AS_DEFAULT_VALUE = false;

    private static final String OVERSEA_CONFIG_GEARS_USE_WIFI = "oversea_config_gears_use_wifi";
    private static final boolean OVERSEA_CONFIG_GEARS_USE_WIFI_DEFAULT = true;

    private static final String OVERSEA_CONFIG_GEARS_USE_CELL = "oversea_config_gears_use_cell";
    private static final boolean OVERSEA_CONFIG_GEARS_USE_CELL_DEFAULT = true;

    //raptor采集、上传开关
    public static final String OPEN_RAPTOR_DATA = "open_raptor_data";
    public static final boolean OPEN_RAPTOR_DATA_DEFAULT = true;

    //raptor gears上报数据开关
    public static final String OPEN_RAPTOR_GEARS_SOURCE = "open_raptor_gears_source";
    public static final boolean OPEN_RAPTOR_GEARS_SOURCE_DEFAULT = true;

    //gears控制时间
    public static final String GEARS_CONTROL_TIME = "gears_control_time";

    private static final String OPEN_GEARS_CONTROL = "open_gears_control";

    public static final String NLP_LOCATOR_TRIGGER_SELECTOR = "nlp_locator_trigger_selector";
    public static final boolean NLP_LOCATOR_TRIGGER_SELECTOR_DEFAULT = false;

    public static final String NLP_LOCATOR_TRIGGER_COLLECTOR = "nlp_locator_trigger_collector";
    public static final boolean NLP_LOCATOR_TRIGGER_COLLECTOR_DEFAULT = false;

    public static final String FIRST_GEARS_DELAY_TIME = "first_gears_delay_time";
    public static final long FIRST_GEARS_DELAY_TIME_DEFAULT = -1L;

    public static final String RE_GEO_USE_V3 = "re_geo_use_v3";
    public static final boolean RE_GEO_USE_V3_DEFAULT = true;

    public static final String GEARS_LOCATOR_ADD_RE_GEO = "gears_locator_add_re_geo";
    public static final boolean GEARS_LOCATOR_ADD_RE_GEO_DEFAULT = false;

    /**
     * 定位厂商优先级Key
     */
    public static final String LOCATION_COMPARE_PRIORITY_NLP = "location_compare_priority_nlp";
    public static final String LOCATION_COMPARE_PRIORITY_MARS = "location_compare_priority_mars";
    public static final String LOCATION_COMPARE_PRIORITY_GMS = "location_compare_priority_gms";
    public static final String LOCATION_COMPARE_PRIORITY_GEARS = "location_compare_priority_gears";

    /**
     * 定位厂商优先级默认值
     */
    public static final int LOCATION_COMPARE_PRIORITY_MARS_DEFAULT = 4;
    public static final int LOCATION_COMPARE_PRIORITY_GMS_DEFAULT = 2;
    public static final int LOCATION_COMPARE_PRIORITY_NLP_DEFAULT = 1;
    public static final int LOCATION_COMPARE_PRIORITY_GEARS_DEFAULT = 3;

    /**
     * 定位厂商优先级map
     */
    private final Map<String, Integer> providersPriority = new HashMap<>();

    private static volatile OverseaConfig instance = null;

    /**
     * Each flag starts at its default constant and keeps it until a parsed JSON contains the
     * matching key.
     */
    private boolean isUsingGps = OVERSEA_CONFIG_USE_GPS_DEFAULT, isUsingGSM = OVERSEA_CONFIG_USE_GSM_DEFAULT
            , isUsingNLP = OVERSEA_CONFIG_USE_NLP_DEFAULT, isUsingGears = OVERSEA_CONFIG_USE_GEARS_DEFAULT,
            isUsingGearsAsDefault = OVERSEA_CONFIG_USE_GEARS_AS_DEFAULT_VALUE,isRaptorOpen = OPEN_RAPTOR_DATA_DEFAULT,
            isRaptorGearsSourceOpen = OPEN_RAPTOR_GEARS_SOURCE_DEFAULT,
            enableNlpLocatorTriggerSelector = NLP_LOCATOR_TRIGGER_SELECTOR_DEFAULT,
            enableNlpLocatorTriggerCollector = NLP_LOCATOR_TRIGGER_COLLECTOR_DEFAULT;

    private long firstGearsDelayTime = FIRST_GEARS_DELAY_TIME_DEFAULT;

    private boolean reGeoUseV3 = RE_GEO_USE_V3_DEFAULT;

    private boolean gearsAddReGeo = GEARS_LOCATOR_ADD_RE_GEO_DEFAULT;

    /**
     * Null means no gears_control_time key has been parsed yet; getGearsControlTime then derives a
     * value on each call instead.
     */
    private Long gearsControlTime = null;

    /**
     * Last JSON text loaded or received; it stays empty when nothing was stored.
     */
    private String mStrJson = "";

    private int marsPriority = LOCATION_COMPARE_PRIORITY_MARS_DEFAULT;
    private int gmsPriority = LOCATION_COMPARE_PRIORITY_GMS_DEFAULT;
    private int nlpPriority = LOCATION_COMPARE_PRIORITY_NLP_DEFAULT;
    private int gearsPriority = LOCATION_COMPARE_PRIORITY_GEARS_DEFAULT;


    private boolean isGearsUseWifi = OVERSEA_CONFIG_GEARS_USE_WIFI_DEFAULT, isGearsUseCell = OVERSEA_CONFIG_GEARS_USE_CELL_DEFAULT;

    /**
     * Fills the priority map first so lookups work even when a null context, a missing application
     * context or missing preferences makes the constructor return early with all defaults.
     */
    private OverseaConfig(Context context) {
        initPriorityMap();
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }
        SharedPreferences sharedPreferences = ConfigCenter.getSharePreference(appContext);
        if (sharedPreferences == null) {
            return;
        }
        initOverseaConfig(sharedPreferences);
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing instance and ignore their argument. The volatile field and the second null check
     * inside the lock make concurrent first calls build a single instance.
     */
    public static OverseaConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (OverseaConfig.class) {
                if (instance == null) {
                    instance = new OverseaConfig(context);
                }
            }
        }
        return instance;
    }

    private void initOverseaConfig(SharedPreferences sp) {
        mStrJson = sp.getString(OVERSEA_CONFIG, "");
        // No stored config leaves every default in place; text that fails to parse is logged and
        // also leaves the defaults.
        if ("".equals(mStrJson)) return;
        JSONObject json;
        try {
            json = new JSONObject(mStrJson);
        } catch (JSONException e) {
            LocateLogUtil.log2Logan("initOverseaConfig json exception", 3);
            return;
        }
        parseOverseaConfig(json);
    }

    private void initPriorityMap() {
        providersPriority.clear();
        providersPriority.put("mars", marsPriority);
        providersPriority.put("fused", gmsPriority);
        providersPriority.put("network", nlpPriority);
        providersPriority.put("gears", gearsPriority);
    }

    /**
     * Clearing and re-putting keeps the map keyed by the same four names. A priority key missing
     * from this JSON keeps the field's current value, not the default, because the fields are
     * assigned only inside the has checks; optInt falls back to the default constant only when the
     * key exists but its value cannot be read as an int.
     */
    private void parseLocationVendors(JSONObject json) {
        providersPriority.clear();
        if (json.has(LOCATION_COMPARE_PRIORITY_MARS)) {
            this.marsPriority = json.optInt(LOCATION_COMPARE_PRIORITY_MARS, LOCATION_COMPARE_PRIORITY_MARS_DEFAULT);
        }
        if (json.has(LOCATION_COMPARE_PRIORITY_GMS)) {
            this.gmsPriority = json.optInt(LOCATION_COMPARE_PRIORITY_GMS, LOCATION_COMPARE_PRIORITY_GMS_DEFAULT);
        }
        if (json.has(LOCATION_COMPARE_PRIORITY_NLP)) {
            this.nlpPriority = json.optInt(LOCATION_COMPARE_PRIORITY_NLP, LOCATION_COMPARE_PRIORITY_NLP_DEFAULT);
        }
        if (json.has(LOCATION_COMPARE_PRIORITY_GEARS)) {
            this.gearsPriority = json.optInt(LOCATION_COMPARE_PRIORITY_GEARS, LOCATION_COMPARE_PRIORITY_GEARS_DEFAULT);
        }
        providersPriority.put("mars", marsPriority);
        providersPriority.put("fused", gmsPriority);
        providersPriority.put("network", nlpPriority);
        providersPriority.put("gears", gearsPriority);
    }

    private void parseOverseaConfig(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each flag uses has before optBoolean so a missing key does not reset the field; a
        // present key whose value is neither a boolean nor a "true"/"false" string sets the
        // default constant instead. An exception part way through leaves the keys handled before
        // it applied and the rest, including the vendor priorities, unchanged.
        try {
            if (json.has(OVERSEA_CONFIG_USE_GPS)) {
                isUsingGps = json.optBoolean(OVERSEA_CONFIG_USE_GPS, OVERSEA_CONFIG_USE_GPS_DEFAULT);
            }

            if (json.has(OVERSEA_CONFIG_USE_GSM)) {
                isUsingGSM = json.optBoolean(OVERSEA_CONFIG_USE_GSM, OVERSEA_CONFIG_USE_GSM_DEFAULT);
            }

            if (json.has(OVERSEA_CONFIG_USE_NLP)) {
                isUsingNLP = json.optBoolean(OVERSEA_CONFIG_USE_NLP, OVERSEA_CONFIG_USE_NLP_DEFAULT);
            }

            if (json.has(OVERSEA_CONFIG_USE_GEARS)) {
                isUsingGears = json.optBoolean(OVERSEA_CONFIG_USE_GEARS, OVERSEA_CONFIG_USE_GEARS_DEFAULT);
            }

            if (json.has(OVERSEA_CONFIG_USE_GEARS_AS_DEFAULT)) {
                isUsingGearsAsDefault = json.optBoolean(OVERSEA_CONFIG_USE_GEARS_AS_DEFAULT,
                        OVERSEA_CONFIG_USE_GEARS_AS_DEFAULT_VALUE);
            }

            if (json.has(OPEN_RAPTOR_DATA)) {
                isRaptorOpen = json.optBoolean(OPEN_RAPTOR_DATA, OPEN_RAPTOR_DATA_DEFAULT);
            }

            if (json.has(OPEN_RAPTOR_GEARS_SOURCE)) {
                isRaptorGearsSourceOpen = json.optBoolean(OPEN_RAPTOR_GEARS_SOURCE,
                        OPEN_RAPTOR_GEARS_SOURCE_DEFAULT);
            }

            if(json.has(GEARS_CONTROL_TIME)){
                // The fallback is computed from the current minimum deliver interval at parse time
                // and is used only if the key's value is not a number. For example, with an
                // interval of 20000 it is max(14000, 6000) = 14000, and with 10000 it is max(4000,
                // 6000) = 6000, so this fallback is never below 6000.
                gearsControlTime = json.optLong(GEARS_CONTROL_TIME,Math.max(DeliverIntervalInfoStrategy.getInstance().getMinDeliverInterval()-6000L,6000L));
                LocateLogUtil.log2Logan("OverseaConfig parseOverseaConfig gearsControlTime: " + gearsControlTime);
            }

            if (json.has(NLP_LOCATOR_TRIGGER_SELECTOR)) {
                enableNlpLocatorTriggerSelector = json.optBoolean(NLP_LOCATOR_TRIGGER_SELECTOR,
                        NLP_LOCATOR_TRIGGER_SELECTOR_DEFAULT);
            }

            if (json.has(NLP_LOCATOR_TRIGGER_COLLECTOR)) {
                enableNlpLocatorTriggerCollector = json.optBoolean(NLP_LOCATOR_TRIGGER_COLLECTOR,
                        NLP_LOCATOR_TRIGGER_COLLECTOR_DEFAULT);
            }

            if (json.has(FIRST_GEARS_DELAY_TIME)) {
                firstGearsDelayTime = json.optLong(FIRST_GEARS_DELAY_TIME, FIRST_GEARS_DELAY_TIME_DEFAULT);
            }

            if (json.has(RE_GEO_USE_V3)) {
                reGeoUseV3 = json.optBoolean(RE_GEO_USE_V3, RE_GEO_USE_V3_DEFAULT);
            }

            if (json.has(GEARS_LOCATOR_ADD_RE_GEO)) {
                gearsAddReGeo = json.optBoolean(GEARS_LOCATOR_ADD_RE_GEO, GEARS_LOCATOR_ADD_RE_GEO_DEFAULT);
            }

            if (json.has(OVERSEA_CONFIG_GEARS_USE_WIFI)) {
                isGearsUseWifi = json.optBoolean(OVERSEA_CONFIG_GEARS_USE_WIFI, OVERSEA_CONFIG_GEARS_USE_WIFI_DEFAULT);
            }

            if (json.has(OVERSEA_CONFIG_GEARS_USE_CELL)) {
                isGearsUseCell = json.optBoolean(OVERSEA_CONFIG_GEARS_USE_CELL, OVERSEA_CONFIG_GEARS_USE_CELL_DEFAULT);
            }

            if (json.has(OPEN_GEARS_CONTROL)) {
                openGearsControl = json.optBoolean(OPEN_GEARS_CONTROL, false);
            }

            // Runs last, so priorities are refreshed only if every flag above was read without
            // throwing.
            parseLocationVendors(json);
        } catch (Exception e) {
            LocateLogUtil.log2Logan("parse oversea config exception:" + e.getMessage(), 3);
        }

    }

    /**
     * Uses the parsed value once one exists. Otherwise it recomputes from the current minimum
     * deliver interval on each call, with the same 6000 floor as the parse fallback, so it follows
     * changes to that interval until a config supplies the key.
     */
    public long getGearsControlTime() {
        if(gearsControlTime == null){
            return  Math.max(DeliverIntervalInfoStrategy.getInstance().getMinDeliverInterval()-6000L,6000L);
        }
        return gearsControlTime;
    }

    /**
     * Stores the raw text under oversea_config before parsing so the next process start reloads it
     * through the constructor. This method only puts the string, so it reaches storage only when
     * the caller applies or commits the editor. A null json changes nothing.
     */
    public void parseOverseaConfig(JSONObject json, SharedPreferences.Editor editor) {
        if (json == null) {
            return;
        }

        mStrJson = json.toString();
        editor.putString(OVERSEA_CONFIG, mStrJson);

        parseOverseaConfig(json);
    }

    /**
     * Returns Integer.MIN_VALUE for any provider other than the four map keys, including null, so
     * an unknown provider compares no higher than any configured priority.
     */
    public int getProviderPriority(String provider) {
        if (providersPriority.containsKey(provider)) {
            return providersPriority.get(provider);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Stays -1 until a first_gears_delay_time key is parsed.
     */
    public long getFirstGearsDelayTime() {
        return firstGearsDelayTime;
    }

    public boolean isEnableNlpLocatorTriggerCollector() {
        return enableNlpLocatorTriggerCollector;
    }

    public boolean isEnableNlpLocatorTriggerSelector() {
        return enableNlpLocatorTriggerSelector;
    }

    public boolean isGearsUseWifi() {
        return isGearsUseWifi;
    }

    public boolean isGearsUseCell() {
        return isGearsUseCell;
    }

    public boolean isGearsAddReGeo() {
        return gearsAddReGeo;
    }

    public boolean isReGeoUseV3() {
        return reGeoUseV3;
    }

    public boolean isUsingGps() {
        return isUsingGps;
    }

    /**
     * This getter and the next three log their value at level 3 on every call, unlike the other
     * getters.
     */
    public boolean isUsingGSM() {
        LocateLogUtil.log2Logan("OverseaConfig isUsingGSM: " + isUsingGSM, 3);
        return isUsingGSM;
    }

    public boolean isUsingNLP() {
        LocateLogUtil.log2Logan("OverseaConfig isUsingNLP: " + isUsingNLP, 3);
        return isUsingNLP;
    }

    public boolean isUsingGears() {
        LocateLogUtil.log2Logan("OverseaConfig isUsingGears: " + isUsingGears, 3);
        return isUsingGears;
    }

    public boolean isUsingGearsAsDefault() {
        LocateLogUtil.log2Logan("OverseaConfig isUsingGearsAsDefault: " + isUsingGearsAsDefault, 3);
        return isUsingGearsAsDefault;
    }

    public boolean isRaptorOpen() {
        return isRaptorOpen;
    }

    public boolean isRaptorGearsSourceOpen() {
        return isRaptorGearsSourceOpen;
    }

    /**
     * Set only from the open_gears_control key, falling back to false when that key is present but
     * not a boolean. Field initializers run before the constructor body, so declaring it after the
     * methods does not affect the order of parsing.
     */
    private boolean openGearsControl = false;

    public boolean isOpenGearsControl() {
        return openGearsControl;
    }
}
