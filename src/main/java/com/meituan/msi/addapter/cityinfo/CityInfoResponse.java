package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiSupport;

/** The city the user chose: its id, name and pinyin. */
@MsiSupport
public class CityInfoResponse {
    public long cityId;
    public String cityName;
    public String cityPinyin;
}
