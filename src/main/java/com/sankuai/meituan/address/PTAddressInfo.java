package com.sankuai.meituan.address;

/**
 * The delivery address the user picked on the platform: its city, type and id, the address text
 * and its coordinates.
 */
public class PTAddressInfo {
    public Long cityId;
    public Integer addressType;
    public long addressId;
    public String address;
    public double latitude;
    public double longitude;
}
