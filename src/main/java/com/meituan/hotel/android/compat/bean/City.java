package com.meituan.hotel.android.compat.bean;

/** A city as the MRN city provider hands it to React: id, name, centre and pinyin. */
public class City {
    public long id;
    public String name;
    public double lat;
    public double lng;
    public String pinyin;
    public boolean isForeign;
}
