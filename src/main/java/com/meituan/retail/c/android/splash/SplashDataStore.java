package com.meituan.retail.c.android.splash;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meituan.retail.android.splash.ResourceItem;
import com.meituan.retail.android.splash.SplashData;
import com.meituan.retail.android.splash.SplashItem;
import com.meituan.retail.android.splash.SplashManager;
import com.meituan.retail.core.android.app.PreferenceStore;

/**
 * The splash data that SplashManager fetched and stored, and the item to show from it: the first
 * resource group that has an item for now, chosen by SplashManager's time rules.
 */
public final class SplashDataStore {
    static final String KEY_SPLASH_DATA = "key_splash_time_rule_data";

    private SplashDataStore() {
    }

    public static String getSplashData() {
        return PreferenceStore.getDefault().getString(KEY_SPLASH_DATA, null);
    }

    /** Null for data that doesn't parse or holds no item to show now. */
    public static SplashItem parseSplashItem(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        SplashData splashData;
        try {
            splashData = new Gson().fromJson(data, SplashData.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (splashData == null || splashData.resourceList == null) {
            return null;
        }
        for (ResourceItem resourceItem : splashData.resourceList) {
            if (resourceItem == null || resourceItem.splashList == null || resourceItem.splashList.isEmpty()) {
                continue;
            }
            SplashItem item = SplashManager.getInstance().selectSplashItem(resourceItem.splashList);
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
