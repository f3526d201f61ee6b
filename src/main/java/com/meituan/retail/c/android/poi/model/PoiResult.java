package com.meituan.retail.c.android.poi.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * switchStrategy has no members and is kept only at source level.
 */
public class PoiResult {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 开关策略类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface switchStrategy {

    }

    private PoiLocation poiLocation;
    private boolean needPoiLocationExtraInfo;
    private String switchStrategy;
    private List<PoiInfo> switchPoiInfo;
    /** Who asked for the store (a FROM_ name). */
    private String source;

    /** Whether the answer names a store. */
    public boolean isValid() {
        return poiLocation != null && poiLocation.poiInfoList != null && !poiLocation.poiInfoList.isEmpty();
    }

    /** The stores serving the location, the chosen one first. */
    public PoiLocation getPoiListData() {
        return poiLocation;
    }

    /** The store the answer names first; null when it names none. */
    public PoiInfo getPoiInfo() {
        return isValid() ? poiLocation.poiInfoList.get(0) : null;
    }

    /** That store's id; -1 when the answer names none. */
    public long getPoiId() {
        PoiInfo poiInfo = getPoiInfo();
        return poiInfo == null ? -1L : poiInfo.poiId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public PoiLocation getPoiLocation() {
        return poiLocation;
    }

    public void setPoiLocation(PoiLocation poiLocation) {
        this.poiLocation = poiLocation;
    }

    public boolean isNeedPoiLocationExtraInfo() {
        return needPoiLocationExtraInfo;
    }

    public void setNeedPoiLocationExtraInfo(boolean needPoiLocationExtraInfo) {
        this.needPoiLocationExtraInfo = needPoiLocationExtraInfo;
    }

    /** SWITCH_STRATEGY_NORMAL or SWITCH_STRATEGY_APP_OPENED: how a store-switch popup answers. */
    public String getSwitchStrategy() {
        return switchStrategy;
    }

    public void setSwitchStrategy(String switchStrategy) {
        this.switchStrategy = switchStrategy;
    }

    /** The stores a switch popup offers: the current one first, then the suggested one. */
    public List<PoiInfo> getSwitchPoiInfo() {
        return switchPoiInfo;
    }

    public void setSwitchPoiInfo(List<PoiInfo> switchPoiInfo) {
        this.switchPoiInfo = switchPoiInfo;
    }
}
