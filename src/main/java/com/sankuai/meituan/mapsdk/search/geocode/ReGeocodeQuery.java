/*
 * Request object for reverse geocoding: a required key and location plus optional fields that
 * shape the response. The enum-based setters store strings, not constants: show fields go to
 * ValueJoiner.join with "|", POI types with ",", and a scenario becomes its value string. l.A
 * turns the LatLngPoint into a string both in the constructor and in setLocation, so the query
 * holds only the string form. Every setter except setKey returns this for chaining.
 */
package com.sankuai.meituan.mapsdk.search.geocode;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.l;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.internal.ValueJoiner;
import com.sankuai.meituan.mapsdk.search.core.BaseQuery;
import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

public final class ReGeocodeQuery extends BaseQuery {

    /**
     * Each constant carries the lowercase token stored for it, e.g. BUSINESS_AREA carries
     * "businessarea" and OPEN_CITY carries "opencity". The enum exposes that token through
     * ValueJoiner.ValueProvider.
     */
    public enum ShowField implements ValueJoiner.ValueProvider {
        BASE("base"), MT_FRONT_CITY("mt_front_city"), DP_CITY("dp_city"), OPEN_CITY("opencity"),
        AOI("aoi"), POI("poi"), ADMIN("admin"), LANDMARK("landmark"), BUSINESS_AREA("businessarea"),
        STREET_NUMBER("streetnumber"), CROSSROADS("crossroads");

        private final String value;

        ShowField(String value) {
            this.value = value;
        }

        @Override
        @NonNull
        public String getValue() {
            return value;
        }
    }

    /**
     * Values are numeric strings in declaration order, from MALL "0" to CROSSROAD "18", so
     * SUBWAY_STATION is "9". Each value is given explicitly, so reordering the constants would not
     * change what they store.
     */
    public enum Type implements ValueJoiner.ValueProvider {
        //支持多种类型组合查询，取值以逗号分隔
        MALL("0"), HOTEL("1"), ATTRACTION("2"), AIRPORT("3"), COMMUNITY("4"), SCHOOL("5"), HOSPITAL("6"),
        RAILWAY_STATION("7"), BUS_STATION("8"), SUBWAY_STATION("9"), SUBWAY_ENTRANCE("10"), PARKING_LOT("11"),
        BUS_STOP("12"), BUS_ROUTE("13"), CINEMA("14"),
        COMMERCIAL_BUILDING("15"), OVERSEA_HOT_AREA("16"), OVERSEA_AIRPORT("17"), CROSSROAD("18");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        @NonNull
        public String getValue() {
            return value;
        }
    }

    /**
     * 场景化
     */
    public enum Scenario {
        /**
         * Each value equals its constant's name. Scenario does not implement ValueProvider, so it
         * is set singly, not joined.
         */
        GENERAL("GENERAL"), WAIMAI("WAIMAI"), HOTEL("HOTEL"), RETAIL("RETAIL"), ACTIVITY("ACTIVITY"),
        DINING("DINING"), TAXI("TAXI"), PDC("PDC"), GUESS("GUESS");
        private final String value;

        Scenario(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    //必传
    @NonNull
    private String key;

    //必传,经纬度值
    private String location;

    @SerializedName(value = "show_fields")
    private String showFields;

    private String scenario;

    /**
     * Boxed, like limit, so null means never set, as distinct from 0.
     */
    private Integer radius;

    //限制返回个数
    private Integer limit;

    private String callback;

    private String type;

    /**
     * Converts the point at once into a String, so later changes to the LatLngPoint object do not
     * reach this query. biz and searchPlatform are stored in BaseQuery's public fields.
     */
    public ReGeocodeQuery(@NonNull String key, @NonNull LatLngPoint location, String biz, SearchPlatform searchPlatform) {
        this.key = key;
        this.location = l.A(location);
        this.biz = biz;
        this.searchPlatform = searchPlatform;
    }

    /**
     * Leaves biz as an empty string and searchPlatform as null.
     */
    public ReGeocodeQuery(@NonNull String key, @NonNull LatLngPoint location) {
        this(key, location, "", null);
    }

    public String getCallback() {
        return callback;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getLocation() {
        return location;
    }

    public Integer getRadius() {
        return radius;
    }

    public String getScenario() {
        return scenario;
    }

    public String getShowFields() {
        return showFields;
    }

    public String getType() {
        return type;
    }

    @NonNull
    public ReGeocodeQuery setCallback(String callback) {
        this.callback = callback;
        return this;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }

    @NonNull
    public ReGeocodeQuery setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    @NonNull
    public ReGeocodeQuery setLocation(@NonNull LatLngPoint location) {
        this.location = l.A(location);
        return this;
    }

    @NonNull
    public ReGeocodeQuery setRadius(Integer radius) {
        this.radius = radius;
        return this;
    }

    @NonNull
    public ReGeocodeQuery setScenario(Scenario scenario) {
        // Null clears the field: setScenario(Scenario.TAXI) stores "TAXI", and setScenario(null)
        // stores null.
        this.scenario = scenario == null ? null : scenario.getValue();
        return this;
    }

    @NonNull
    public ReGeocodeQuery setShowFields(ShowField... showFields) {
        // Replaces any earlier value rather than adding to it.
        this.showFields = ValueJoiner.join("|", showFields);
        return this;
    }

    @NonNull
    public ReGeocodeQuery setType(Type... poiTypes) {
        //poi TYPE 用逗号
        this.type = ValueJoiner.join(",", poiTypes);
        return this;
    }
}
