package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiSupport;

/** The user's chosen address: id, text, city and coordinates. */
@MsiSupport
public class AddressInfoResponse {
    public String addressId;
    public String address;
    public long cityId;
    public String cityName;
    public double latitude;
    public double longitude;
}
