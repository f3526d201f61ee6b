/*
 * Holds one delivery address (street text, id, plain and encrypted phone, gender code, house
 * number, recipient name) on top of the latitude and longitude kept by MLiveAddressInfo. Every
 * setter returns this, so a whole address can be filled in one chained expression.
 */
package com.dianping.live.init;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class MLiveDeliveryAddressInfo extends MLiveAddressInfo {
    private String address;
    private String addressId;  // 地址id
    private String encryptedPhone;  // 加密手机号
    /**
     * Plain int with no range check; it stays 0 until setGender is called.
     */
    private int gender; // 性别
    private String houseNumber; // 门牌号
    private String phone;
    private String recipientName;  // 收件人名字


    /**
     * Overridden only to narrow the return type, so a chain that starts with setLatitude can go on
     * to the delivery setters; it writes the inherited field directly.
     */
    @Override
    public MLiveDeliveryAddressInfo setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    @Override
    public MLiveDeliveryAddressInfo setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getAddress() {
        return address;
    }
    public String getAddressId() {
        return addressId;
    }
    public String getEncryptedPhone() {
        return encryptedPhone;
    }
    public int getGender() {
        return gender;
    }
    public String getHouseNumber() {
        return houseNumber;
    }
    @Override
    public double getLatitude() {
        return latitude;
    }
    @Override
    public double getLongitude() {
        return longitude;
    }
    public String getPhone() {
        return phone;
    }
    public String getRecipientName() {
        return recipientName;
    }
    public MLiveDeliveryAddressInfo setAddress(String address) {
        this.address = address;
        return this;
    }
    /**
     * The argument named mAddressId is what fills the addressId field.
     */
    public MLiveDeliveryAddressInfo setAddressId(String mAddressId) {
        this.addressId = mAddressId;
        return this;
    }
    public MLiveDeliveryAddressInfo setEncryptedPhone(String encryptedPhone) {
        this.encryptedPhone = encryptedPhone;
        return this;
    }
    public MLiveDeliveryAddressInfo setGender(int gender) {
        this.gender = gender;
        return this;
    }
    public MLiveDeliveryAddressInfo setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
        return this;
    }
    public MLiveDeliveryAddressInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }
    public MLiveDeliveryAddressInfo setRecipientName(String recipientName) {
        this.recipientName = recipientName;
        return this;
    }
}
