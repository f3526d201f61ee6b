package com.dianping.dataservice.mapi;

/**
 * How a mapi request may be answered from cache; MApiConverter maps each to the network cache
 * type of the same name.
 */
public enum CacheType {
    DISABLED,
    NORMAL,
    HOURLY,
    DAILY,
    CRITICAL,
    SERVICE
}
