/*
 * A reverse-geocoded address with nine immutable fields set at construction, plus province and
 * city codes set afterwards. All eleven are parcelled in a fixed order. The formatted accessors
 * choose between detail and district: when detail is empty, the district stands in and the type
 * reads "district".
 */
package com.meituan.android.common.locate.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The reverse-geocoded address of a location: country down to township, the address detail and
 * its type, with the province and city codes.
 */
public class MTAddress implements Parcelable {
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String detail;
    private final String adcode;
    private final String townCode;
    private final String townShip;
    private final String detailTypeName;
    /**
     * These two are not set by the constructor: they are assigned through setters and parcelled
     * after the nine constructor fields.
     */
    private String provinceCode;
    private String cityCode;

    public MTAddress(String country, String province, String city, String district, String detail,
                     String adcode, String townCode, String townShip, String detailTypeName) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.detail = detail;
        this.adcode = adcode;
        this.townCode = townCode;
        this.townShip = townShip;
        this.detailTypeName = detailTypeName;
    }

    protected MTAddress(Parcel in) {
        // Reads the nine constructor fields in writeToParcel's order, then the two codes. Any
        // change to the write order must be mirrored here.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
        provinceCode = in.readString();
        cityCode = in.readString();
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetail() {
        return detail;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getTownShip() {
        return townShip;
    }

    public String getDetailTypeName() {
        return detailTypeName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /** The address for display: the detail, or the district when there is none. */
    public String getFormattedDetail() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to district, which may
        // itself be null.
        return TextUtils.isEmpty(detail) ? district : detail;
    }

    /** The type of the formatted detail. */
    public String getFormattedDetailType() {
        // Follows getFormattedDetail: "district" when detail is empty, otherwise detailTypeName,
        // even when that is null.
        return TextUtils.isEmpty(detail) ? "district" : detailTypeName;
    }

    /** The id of the place the formatted detail names: the adcode. */
    public String getFormattedDetailId() {
        // Returns the adcode whichever of detail or district getFormattedDetail picked.
        return adcode;
    }

    /** The district without its administrative suffix (e.g. 区, 县, 市). */
    public String getSimpleDistrict() {
        // Only names longer than two characters are trimmed. A three-character name ending in 区
        // loses its last character, a two-character one is returned whole, and null passes
        // through.
        if (district != null && district.length() > 2
                && (district.endsWith("区") || district.endsWith("县") || district.endsWith("市"))) {
            return district.substring(0, district.length() - 1);
        }
        return district;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(detail);
        dest.writeString(adcode);
        dest.writeString(townCode);
        dest.writeString(townShip);
        dest.writeString(detailTypeName);
        // The two codes go last, after the nine constructor fields, matching the order the Parcel
        // constructor reads them.
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
    }

    public static final Creator<MTAddress> CREATOR = new Creator<MTAddress>() {
        @Override
        public MTAddress createFromParcel(Parcel source) {
            return new MTAddress(source);
        }

        @Override
        public MTAddress[] newArray(int size) {
            return new MTAddress[size];
        }
    };
}
