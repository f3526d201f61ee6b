/*
 * Exposes the synchronous getCityInfoSync API by returning, unchanged, whatever the implementing
 * subclass's getCityInfo produces for the given context.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.ApiContext;

/**
 * 同步获取城市信息.
 */
public abstract class IGetCityInfo extends IGetSelectedCityInfo {

    @MsiApiMethod(name = "getCityInfoSync", response = CityInfoResponse.class)
    public CityInfoResponse msiGetCityInfoSync(ApiContext context) {
        return getCityInfo(context);
    }

    /**
     * 由实现方同步返回城市信息
     */
    public abstract CityInfoResponse getCityInfo(ApiContext context);
}
