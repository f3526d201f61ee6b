/*
 * One instance is built by the first getInstance call. Its constructor overwrites the field
 * defaults with any values found in ConfigCenter's preferences and parses a per-tag limit list
 * into a SparseIntArray. A null context or missing preferences keeps every default and an empty
 * tag map. The getters only return these values, and nothing reloads them.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

/**
 * Limits of the location database and of matching a fix to a recent reverse geocode, read once
 * from the locate SDK's config preferences.
 */
public class GeoMatchConfig {
    /** No per-tag limit unless the config gives one. */
    public static final SparseIntArray DB_GEARS_RECORDS_TAG_LIMITS_DEFAULT = new SparseIntArray();
    private static volatile GeoMatchConfig instance;
    private boolean enableUpdateDbBabelReport;
    private boolean enableGeoMatchResultReport;
    private long perceivedResultValidTime = 60;
    private double perceivedResultValidDistance = 100;
    private int dbGearsRecordsLimit = 100;
    private int dbGeoRecordsLimit = 30;
    private final SparseIntArray dbGearsRecordTagLimits = new SparseIntArray();
    /**
     * Default prefix lengths are 8 for the first GPS value, 7 for GPS, 6 for NLP and others; a
     * longer shared geohash prefix covers a smaller cell, so 8 asks for a closer match than 6.
     */
    private int firstGpsGeoHashMinValue = 8;
    private int gpsGeoHashMinValue = 7;
    private int nlpGeoHashMinValue = 6;
    private int otherGeoHashMinValue = 6;

    private GeoMatchConfig(Context context) {
        SharedPreferences sp = context == null ? null : ConfigCenter.getSharePreference(context);
        if (sp == null) {
            return;
        }
        enableUpdateDbBabelReport = sp.getBoolean("enable_update_db_babel_report", false);
        enableGeoMatchResultReport = sp.getBoolean("enable_geo_match_result_report", false);
        perceivedResultValidTime = sp.getLong("perceived_result_valid_time", perceivedResultValidTime);
        // Stored as a float and widened, so 100.5 comes back exactly but most decimals pick up
        // float rounding.
        perceivedResultValidDistance = sp.getFloat("perceived_result_valid_distance", (float) perceivedResultValidDistance);
        dbGearsRecordsLimit = sp.getInt("db_gears_records_limit", dbGearsRecordsLimit);
        dbGeoRecordsLimit = sp.getInt("db_geo_records_limit", dbGeoRecordsLimit);
        firstGpsGeoHashMinValue = sp.getInt("first_gps_geohash_min", firstGpsGeoHashMinValue);
        gpsGeoHashMinValue = sp.getInt("gps_geohash_min", gpsGeoHashMinValue);
        nlpGeoHashMinValue = sp.getInt("nlp_geohash_min", nlpGeoHashMinValue);
        otherGeoHashMinValue = sp.getInt("other_geohash_min", otherGeoHashMinValue);
        // "tag:limit,tag:limit"
        for (String pair : sp.getString("db_gears_record_tag_limits", "").split(",")) {
            // Each comma-separated entry must split into exactly two parts: "3:50,4:20" maps tag 3
            // to 50 and tag 4 to 20, while "3:50:1" or a lone "3" is skipped. The empty default
            // yields one empty entry that is skipped too, leaving the map empty.
            String[] kv = pair.split(":");
            if (kv.length == 2) {
                try {
                    // Spaces around either number are trimmed, so " 3 : 50 " works; a repeated tag
                    // keeps the later limit, since put replaces the value.
                    dbGearsRecordTagLimits.put(Integer.parseInt(kv[0].trim()), Integer.parseInt(kv[1].trim()));
                } catch (NumberFormatException ignored) {
                    // a malformed pair is skipped
                }
            }
        }
    }

    public static GeoMatchConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GeoMatchConfig.class) {
                if (instance == null) {
                    instance = new GeoMatchConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnableUpdateDbBabelReport() {
        return enableUpdateDbBabelReport;
    }

    public boolean isEnableGeoMatchResultReport() {
        return enableGeoMatchResultReport;
    }

    /** Seconds. */
    public long getPerceivedResultValidTime() {
        return perceivedResultValidTime;
    }

    /** Metres. */
    public double getPerceivedResultValidDistance() {
        return perceivedResultValidDistance;
    }

    public int getDbGearsRecordsLimit() {
        return dbGearsRecordsLimit;
    }

    public int getDbGeoRecordsLimit() {
        return dbGeoRecordsLimit;
    }

    /**
     * Returns the instance's own array, so a caller that changes it changes the limits every other
     * caller sees.
     */
    public SparseIntArray getDbGearsRecordTagLimits() {
        return dbGearsRecordTagLimits;
    }

    /** The shortest geohash prefix a cached geocode must share with a first GPS fix (characters). */
    public int getFirstGpsGeoHashMinValue() {
        return firstGpsGeoHashMinValue;
    }

    public int getGpsGeoHashMinValue() {
        return gpsGeoHashMinValue;
    }

    public int getNlpGeoHashMinValue() {
        return nlpGeoHashMinValue;
    }

    public int getOtherGeoHashMinValue() {
        return otherGeoHashMinValue;
    }
}
