/*
 * Carries a store-switch request across components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the three fields in the same order (intent, id list, then strategy
 * string), because a parcel is read back by position. CREATOR is the hook Android uses to rebuild
 * the object from a parcel.
 */
package com.meituan.retail.c.android.poi.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An outside link that names several stores: the intent to open once a store is chosen, the
 * stores' ids and how the choice is offered (SWITCH_STRATEGY_NORMAL, _APP_OPENED, _SCAN).
 */
public class PoiSwitchData implements Parcelable {
    private Intent targetIntent;
    /**
     * Starts as an empty list, so the Parcel constructor can fill it in place with readList, and a
     * freshly made object never returns null here.
     */
    private List<Long> poiIdList = new ArrayList<>();
    private String switchStrategy;

    public PoiSwitchData() {
    }

    protected PoiSwitchData(Parcel in) {
        targetIntent = in.readParcelable(Intent.class.getClassLoader());
        in.readList(poiIdList, Long.class.getClassLoader());
        switchStrategy = in.readString();
    }

    public Intent getTargetIntent() {
        return targetIntent;
    }

    public void setTargetIntent(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }

    public List<Long> getPoiIdList() {
        return poiIdList;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up here.
     */
    public void setPoiIdList(List<Long> poiIdList) {
        this.poiIdList = poiIdList;
    }

    public String getSwitchStrategy() {
        return switchStrategy;
    }

    public void setSwitchStrategy(String switchStrategy) {
        this.switchStrategy = switchStrategy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(targetIntent, flags);
        dest.writeList(poiIdList);
        dest.writeString(switchStrategy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PoiSwitchData> CREATOR = new Creator<PoiSwitchData>() {
        @Override
        public PoiSwitchData createFromParcel(Parcel in) {
            return new PoiSwitchData(in);
        }

        @Override
        public PoiSwitchData[] newArray(int size) {
            return new PoiSwitchData[size];
        }
    };
}
