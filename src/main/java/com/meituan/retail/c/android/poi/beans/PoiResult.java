/*
 * Mutable result object for a POI lookup or switch. It gathers the found PoiLocation, a
 * HomeAddress, the chosen ShippingAddress and the POIs to switch to, plus the action code, origin
 * label, request strategy and switch strategy. Nothing here checks or links the fields, so callers
 * set whichever values they need and read them back through plain getters and setters.
 */
package com.meituan.retail.c.android.poi.beans;

import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PoiResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The three SWITCH_STRATEGY_* strings are the values meant for switchStrategy; the setter
     * accepts any string, including ones outside this set.
     */
    public static final String SWITCH_STRATEGY_APP_OPENED = "SWITCH_STRATEGY_APP_OPENED";
    public static final String SWITCH_STRATEGY_NORMAL = "SWITCH_STRATEGY_NORMAL";
    public static final String SWITCH_STRATEGY_SCAN = "SWITCH_STRATEGY_SCAN";
    private int mAction;
    private HomeAddress mHomeAddress;
    private String mFrom;
    private boolean needPoiLocationExtraInfo;
    private PoiLocation poiLocation;
    private int requestStrategy;
    private ShippingAddress shippingAddress;
    private String switchStrategy;
    private List<PoiInfo> switchPoiInfo;

    /**
     * With SOURCE retention the annotation is dropped at compile time and only marks, in source,
     * where a switch strategy string is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface switchStrategy {
    }

    /**
     * Defaults: action 4, origin "FROM_NONE", no extra location info, normal switch strategy;
     * requestStrategy stays 0 and every object reference stays null until set.
     */
    public PoiResult() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d95c2699f417abb90ce8875fee9643f2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d95c2699f417abb90ce8875fee9643f2", new Class[0], Void.TYPE);
            // If the call was dispatched through PatchProxy, the defaults below are skipped and
            // the fields keep Java's zero, false and null values.
            return;
        }
        this.mAction = 4;
        this.mFrom = "FROM_NONE";
        this.needPoiLocationExtraInfo = false;
        this.switchStrategy = "SWITCH_STRATEGY_NORMAL";
    }

    public PoiLocation getPoiLocation() {
        return this.poiLocation;
    }

    public void setPoiLocation(PoiLocation poiLocation) {
        this.poiLocation = poiLocation;
    }

    public HomeAddress getHomeAddress() {
        return this.mHomeAddress;
    }

    public void setHomeAddress(HomeAddress homeAddress) {
        this.mHomeAddress = homeAddress;
    }

    public int getRequestStrategy() {
        return this.requestStrategy;
    }

    public void setRequestStrategy(int requestStrategy) {
        this.requestStrategy = requestStrategy;
    }

    public String getFrom() {
        return this.mFrom;
    }

    public void setFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public int getAction() {
        return this.mAction;
    }

    public void setAction(int mAction) {
        this.mAction = mAction;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public ShippingAddress getShippingAddress() {
        return this.shippingAddress;
    }

    public boolean isNeedPoiLocationExtraInfo() {
        return this.needPoiLocationExtraInfo;
    }

    public void setNeedPoiLocationExtraInfo(boolean needPoiLocationExtraInfo) {
        this.needPoiLocationExtraInfo = needPoiLocationExtraInfo;
    }

    public String getSwitchStrategy() {
        return this.switchStrategy;
    }

    public void setSwitchStrategy(String switchStrategy) {
        this.switchStrategy = switchStrategy;
    }

    /**
     * Returns the stored list reference itself, or null if nothing was set.
     */
    public List<PoiInfo> getSwitchPoiInfo() {
        return this.switchPoiInfo;
    }

    public void setSwitchPoiInfo(List<PoiInfo> poiInfo) {
        this.switchPoiInfo = poiInfo;
    }
}
