package com.meituan.retail.c.android.poi.model;

import com.meituan.retail.c.android.utils.GsonProvider;

/**
 * The store as the older pages hand it on: a store entity of their own, copied from the app's
 * store and changed before it becomes the app's store (PoiManager.updatePoi).
 */
public class PoiRequest extends PoiEntity {
    /** Whether the store's location extras (its address details) are to be fetched with it. */
    private boolean needPoiLocationExtraInfo;

    public PoiRequest(int action, String from) {
        super(action, from);
    }

    /** A copy of the store, with a location (and store list) of its own. */
    public static PoiRequest copyOf(PoiEntity source) {
        PoiRequest copy = new PoiRequest(source.getAction(), source.getFrom());
        copy.lastTime = source.lastTime;
        copy.requestStrategy = source.requestStrategy;
        PoiLocation location = source.getPoiLocation();
        copy.setPoiLocation(location == null ? new PoiLocation()
                : GsonProvider.get().fromJson(GsonProvider.get().toJson(location), PoiLocation.class));
        if (copy.getPoiLocation().poiInfoList == null) {
            copy.getPoiLocation().poiInfoList = new java.util.ArrayList<>();
        }
        return copy;
    }

    public boolean isPOIValid() {
        return isPoiValid();
    }

    public void setNeedPoiLocationExtraInfo(boolean needPoiLocationExtraInfo) {
        this.needPoiLocationExtraInfo = needPoiLocationExtraInfo;
    }
}
