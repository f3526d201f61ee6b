/*
 * Adds an app key and app id to KNBWebManager's white-set interface.
 */
package com.meituan.retail.elephant.init;

import androidx.annotation.NonNull;

import com.sankuai.meituan.android.knb.KNBWebManager;

public interface WebAppConfig extends KNBWebManager.IWhiteSet{

    @NonNull
    String getAppKey();

    @NonNull
    String getAppId();

}
