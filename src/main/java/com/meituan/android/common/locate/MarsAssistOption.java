/*
 * Deprecated mutable options holder for assisted location, carrying an interval, a third-party
 * locate type and a location mode, plus string constants for three modes and three provider types.
 * Setters store values as given without checking them.
 */
package com.meituan.android.common.locate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public class MarsAssistOption {

    /**
     * Both annotations have source retention and no members, so they leave nothing in compiled
     * code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarsAssistMode {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface MarsAssistType {}

    /**
     * 高精度模式
     */
    public static final String LOCATION_ASSIST_MODE_HIGH_ACCURACY = "assist_high_accuracy";

    /**
     * 省电模式
     */
    public static final String LOCATION_ASSIST_MODE_BATTERY_SAVING = "assist_battery_saving";

    /**
     * 仅传感器模式
     */
    public static final String LOCATION_ASSIST_MODE_ONLY_SENSOR = "only_sensor";

    // 第三方定位类型
    public static final String LOCATE_TYPE_AMAP = "assist_type_amap";
    public static final String LOCATE_TYPE_BAIDU = "assist_type_baidu";
    public static final String LOCATE_TYPE_TENCENT = "assist_type_tencent";

    private long interval;

    // 第三方定位类型
    private String locateType;

    /**
     * Starts null, as does locateType, and interval starts at zero until set; nothing restricts
     * them to the constants above.
     */
    private String locationMode;

    public long getInterval() {
        return interval;
    }

    public String getLocateType() {
        return locateType;
    }

    public String getLocationMode() {
        return locationMode;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLocateType(String locateType) {
        this.locateType = locateType;
    }

    public void setLocationMode(String locationMode) {
        this.locationMode = locationMode;
    }
}
