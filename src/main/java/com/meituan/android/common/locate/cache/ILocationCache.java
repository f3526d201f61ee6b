package com.meituan.android.common.locate.cache;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;

/** The last known location the locate SDK keeps: in memory and stored, per caller token. */
public interface ILocationCache {
    MtLocation getCache();

    MtLocation getCache(String token);

    MtLocation getMemCache();

    MtLocation getMemCache(String token);

    MtLocation getLatestCache(Context context);

    void updateMemCacheFromLocal(Context context);

    void clearMemCache();
}
