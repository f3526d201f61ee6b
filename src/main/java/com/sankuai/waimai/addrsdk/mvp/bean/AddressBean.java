package com.sankuai.waimai.addrsdk.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A shipping address as the address service sends it. Its map coordinates may come scaled by
 * 1e6; getSubMapLng() and getSubMapLat() read them as sent, setSubMapLng() and setSubMapLat() set them in degrees.
 */
public class AddressBean implements Serializable {
    @SerializedName("sub_map_lng")
    private double subMapLng;
    @SerializedName("sub_map_lat")
    private double subMapLat;
    @SerializedName("is_locked")
    private int locked;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("phone")
    private String phone;
    /** 1 male, 2 female. */
    @SerializedName("gender")
    private int gender;
    @SerializedName("house_number")
    private String houseNumber;
    /** The tags the address may carry, and the one it carries. */
    @SerializedName("tag_list")
    private List<TagBean> tagList;
    @SerializedName("tag")
    private TagBean tag;

    /** The map longitude as sent. */
    public double getSubMapLng() {
        return subMapLng;
    }

    /** The map latitude as sent. */
    public double getSubMapLat() {
        return subMapLat;
    }

    /** Clears the blanks around the texts as sent, before the page shows them. */
    public void trimTexts() {
        userName = userName == null ? null : userName.trim();
        phone = phone == null ? null : phone.trim();
        houseNumber = houseNumber == null ? null : houseNumber.trim();
    }

    /** Whether the address has its own map point. */
    public boolean hasMapPoint() {
        return subMapLat != 0 && subMapLng != 0;
    }

    public void setSubMapLng(double lng) {
        this.subMapLng = lng;
    }

    public void setSubMapLat(double lat) {
        this.subMapLat = lat;
    }

    public boolean isLocked() {
        return locked == 1;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public List<TagBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagBean> tagList) {
        this.tagList = tagList;
    }

    public TagBean getTag() {
        return tag;
    }

    public void setTag(TagBean tag) {
        this.tag = tag;
    }
}
