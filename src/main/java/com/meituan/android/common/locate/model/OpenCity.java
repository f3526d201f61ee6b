/*
 * Holds a service city and carries it between Android components as a Parcelable. writeToParcel
 * flattens the six ids, the level and the five names in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order. No method here changes a field once
 * the object is built.
 */
package com.meituan.android.common.locate.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The service city a location falls in, under both city systems (mt and dp): ids, names, pinyin,
 * district, front area and level.
 */
public class OpenCity implements Parcelable {
    private long mtId;
    private long originCityId;
    private long districtId;
    private long dpId;
    private long dpDistrictId;
    private long frontAreaId;
    private int mtLevel;
    private String name;
    private String pinyin;
    private String dpName;
    private String dpPinyin;
    private String frontAreaName;

    /**
     * Leaves every id and the level at 0 and every name null.
     */
    public OpenCity() {
    }

    /**
     * Reads must match writeToParcel exactly: six longs, one int, then five strings. Reordering or
     * adding a field on one side only shifts every later value, for example reading dpId into
     * districtId.
     */
    protected OpenCity(Parcel in) {
        mtId = in.readLong();
        originCityId = in.readLong();
        districtId = in.readLong();
        dpId = in.readLong();
        dpDistrictId = in.readLong();
        frontAreaId = in.readLong();
        mtLevel = in.readInt();
        name = in.readString();
        pinyin = in.readString();
        dpName = in.readString();
        dpPinyin = in.readString();
        frontAreaName = in.readString();
    }

    public long getMtId() {
        return mtId;
    }

    public long getOriginCityId() {
        return originCityId;
    }

    public long getDistrictId() {
        return districtId;
    }

    public long getDpId() {
        return dpId;
    }

    public long getDpDistrictId() {
        return dpDistrictId;
    }

    public long getFrontAreaId() {
        return frontAreaId;
    }

    public int getMtLevel() {
        return mtLevel;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getDpName() {
        return dpName;
    }

    public String getDpPinyin() {
        return dpPinyin;
    }

    public String getFrontAreaName() {
        return frontAreaName;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors, which holds here since only numbers and
        // strings are written.
        return 0;
    }

    /**
     * Names may be null, since Parcel writes a null string as a marker that readString turns back
     * into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mtId);
        dest.writeLong(originCityId);
        dest.writeLong(districtId);
        dest.writeLong(dpId);
        dest.writeLong(dpDistrictId);
        dest.writeLong(frontAreaId);
        dest.writeInt(mtLevel);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeString(dpName);
        dest.writeString(dpPinyin);
        dest.writeString(frontAreaName);
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel; it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<OpenCity> CREATOR = new Creator<OpenCity>() {
        @Override
        public OpenCity createFromParcel(Parcel source) {
            return new OpenCity(source);
        }

        @Override
        public OpenCity[] newArray(int size) {
            return new OpenCity[size];
        }
    };
}
