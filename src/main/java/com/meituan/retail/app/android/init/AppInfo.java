package com.meituan.retail.app.android.init;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.MetricsUtils;
import com.meituan.retail.elephant.init.DefaultWhiteSet;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * The app's web config: its app key and id, with the default (empty) white sets.
 */
public final class AppInfo extends DefaultWhiteSet {

    @NonNull
    @Override
    public String getAppKey() {
        return MetricsUtils.getAppKey();
    }

    @NonNull
    @Override
    public String getAppId() {
        return AppInitManager.getAppContext() != null ? AppInitManager.getAppContext().getPackageName() : "";
    }
}
