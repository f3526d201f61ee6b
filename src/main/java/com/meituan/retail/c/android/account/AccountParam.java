/*
 * Declares values that implementations supply: two customer service identifiers that must be
 * non-null, plus a fingerprint, a join key, a location, an SMS prefix id and a city id.
 */
package com.meituan.retail.c.android.account;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;

public interface AccountParam {

    @NonNull
    String getAccountCustomServiceAppKey();

    @NonNull
    String getAccountCustomServiceAppName();

    String getFingerPrint();

    String getJoinKey();

    MtLocation getLocation();

    int smsPrefixId();

    long getCityId();

}
