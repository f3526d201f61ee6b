/*
 * Parcelable geocoding result holding the formatted address, administrative names and codes down
 * to township, street, house number, a location string, a level and two integer scores. Gson fills
 * the fields by name, and @SerializedName covers the JSON keys that differ from the field names.
 * The Parcel constructor and writeToParcel use one shared field order. The parsed LatLngPoint is
 * never parcelled: getLocation rebuilds it from the location string when needed, and setLocation
 * drops the cached copy so that the two stay in step.
 */
package com.sankuai.meituan.mapsdk.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.constraintlayout.widget.l;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;

public final class Geocode implements Parcelable {

    /**
     * Cache of the parsed location. It is not parcelled, so it is null after unparcelling until
     * getLocation fills it.
     */
    private LatLngPoint latLngPoint;

    // null by default
    @SerializedName(value = "formatted_address")
    private String address;

    private String province;

    // null by default
    @SerializedName(value = "pcode")
    private String provCode;

    private String city;

    @SerializedName(value = "citycode")
    private String cityCode;

    @SerializedName(value = "areacode")
    private String areaCode;

    private String district;

    @SerializedName(value = "adcode")
    private String adminCode;

    private String township;

    @SerializedName(value = "towncode")
    private String townCode;

    private String street;

    private String number;

    // null by default
    private String location;

    private String level;

    /**
     * Plain ints, so confidence and comprehension read as 0 whenever nothing has set them.
     */
    private int confidence;

    private int comprehension;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: fourteen strings, then
     * confidence and comprehension as ints. Adding or moving a field in one method but not the
     * other shifts every later value.
     */
    public Geocode(final Parcel parcel) {
        this.address = parcel.readString();
        this.province = parcel.readString();
        this.provCode = parcel.readString();
        this.city = parcel.readString();
        this.cityCode = parcel.readString();
        this.areaCode = parcel.readString();
        this.district = parcel.readString();
        this.adminCode = parcel.readString();
        this.township = parcel.readString();
        this.townCode = parcel.readString();
        this.street = parcel.readString();
        this.number = parcel.readString();
        this.location = parcel.readString();
        this.level = parcel.readString();
        this.confidence = parcel.readInt();
        this.comprehension = parcel.readInt();
    }

    /**
     * Parses the location string on the first call after it is set. Later calls return the cached object
     * without parsing again.
     */
    public LatLngPoint getLocation() {
        // Parses only while the cache is empty. If the parse yields null, the next call tries
        // again instead of keeping the miss.
        if (latLngPoint == null) {
            latLngPoint = l.N(location);
        }
        return latLngPoint;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Null strings are written too and come back as null from readString, so unset fields
        // survive the round trip.
        dest.writeString(this.address);
        dest.writeString(this.province);
        dest.writeString(this.provCode);
        dest.writeString(this.city);
        dest.writeString(this.cityCode);
        dest.writeString(this.areaCode);
        dest.writeString(this.district);
        dest.writeString(this.adminCode);
        dest.writeString(this.township);
        dest.writeString(this.townCode);
        dest.writeString(this.street);
        dest.writeString(this.number);
        dest.writeString(this.location);
        dest.writeString(this.level);
        dest.writeInt(this.confidence);
        dest.writeInt(this.comprehension);
    }

    /**
     * The Parcelable contract requires this field; Android uses it to rebuild single Geocode
     * objects and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Geocode> CREATOR = new Parcelable.Creator<Geocode>() {
        @Override
        public Geocode createFromParcel(final Parcel source) {
            return new Geocode(source);
        }

        @Override
        public Geocode[] newArray(final int size) {
            return new Geocode[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getAdminCode() {
        return adminCode;
    }

    public String getAreaCode() {
        return areaCode;
    }


    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getComprehension() {
        return comprehension;
    }

    public int getConfidence() {
        return confidence;
    }

    public String getDistrict() {
        return district;
    }

    public String getLevel() {
        return level;
    }

    public String getNumber() {
        return number;
    }

    public String getProvCode() {
        return provCode;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getTownship() {
        return township;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdminCode(String adminCode) {
        this.adminCode = adminCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setComprehension(int comprehension) {
        this.comprehension = comprehension;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
        // Clears the cache so that the next getLocation parses the new string; without this, the
        // coordinates of the old string would keep being returned.
        this.latLngPoint = null;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    @Override
    public String toString() {
        // Prints the raw location string, not the parsed point.
        return "GeoCode{" +
                "address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", provCode='" + provCode + '\'' +
                ", city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", district='" + district + '\'' +
                ", adminCode='" + adminCode + '\'' +
                ", township='" + township + '\'' +
                ", townCode='" + townCode + '\'' +
                ", street='" + street + '\'' +
                ", number='" + number + '\'' +
                ", location='" + location + '\'' +
                ", level='" + level + '\'' +
                ", confidence=" + confidence +
                ", comprehension=" + comprehension +
                '}';
    }
}
