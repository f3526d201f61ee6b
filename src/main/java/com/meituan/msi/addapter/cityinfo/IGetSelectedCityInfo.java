package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.api.IMsiCustomApi;

/** Base of the city info adapters, which the host implements to tell the city the user chose. */
public abstract class IGetSelectedCityInfo implements IMsiCustomApi {
}
