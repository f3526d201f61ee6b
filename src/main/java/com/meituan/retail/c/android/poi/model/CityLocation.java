package com.meituan.retail.c.android.poi.model;

/**
 * A located position together with the city it lies in (cityId, cityName), as the store pages
 * receive it from the city location request.
 */
public class CityLocation extends RetailLocation {
}
