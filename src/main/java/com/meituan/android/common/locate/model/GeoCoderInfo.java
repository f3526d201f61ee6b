/*
 * A mutable holder of a reverse-geocode result. It has a success flag and settable country,
 * province, city, district, detail and full-address fields, plus code, township and detail-type
 * fields that have getters only.
 */
package com.meituan.android.common.locate.model;

/** The address a reverse geocode found for a point, and whether it found one. */
public class GeoCoderInfo {
    /**
     * False until setSuccess(true) is called; the string fields stay null unless set.
     */
    private boolean success;
    private String country;
    private String province;
    private String city;
    private String district;
    private String detail;
    private String fullInfo;
    private String adcode;
    private String cityCode;
    private String provinceCode;
    private String townCode;
    private String townShip;
    private String detailTypeName;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** The full address text. */
    public String getFullInfo() {
        return fullInfo;
    }

    /**
     * Fills fullInfo, the field that getFullInfo returns; no other field changes.
     */
    public void setInfo(String fullInfo) {
        this.fullInfo = fullInfo;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getProvinceCode() {
        return provinceCode;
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
}
