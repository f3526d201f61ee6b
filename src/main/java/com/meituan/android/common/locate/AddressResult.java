/*
 * Holds the parts of an address as six strings fixed at construction, from country down to a
 * detail line, plus a whole address string. The class has no setters, so a value never changes
 * after the object is built.
 */
package com.meituan.android.common.locate;

/** The address of a point, as a reverse geocode gives it. */
public class AddressResult {
    private String country;
    private String province;
    private String city;
    private String district;
    private String detail;
    private String address;

    /**
     * Leaves every field null, so each getter then returns null.
     */
    public AddressResult() {
    }

    public AddressResult(String country, String province, String city, String district, String detail, String address) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.detail = detail;
        this.address = address;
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

    public String getAddress() {
        return address;
    }
}
