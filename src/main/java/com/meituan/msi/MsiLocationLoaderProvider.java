/*
 * Builds the location loader for a host activity. It asks b_2.h for MsiLocationLoaderCreator
 * entries under the key msi_location_loader_creator, then lets the first entry create the loader.
 * When there are no entries it returns a new FallbackLocationLoader.
 */
package com.meituan.msi;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msi.api.location.MsiLocationLoaderCreator;
import com.meituan.msi.location.LocationEngineFactory;
import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.provider.LocationLoaderConfig;

import java.util.List;

/**
 * 定位的服务注入。
 */
public final class MsiLocationLoaderProvider implements LocationEngineFactory {

    @Override
    public final LocationLoader createProvider(Activity hostActivity,
                                         @NonNull LocationLoaderConfig config) {
        List list = com.sankuai.meituan.serviceloader.b_2.h(MsiLocationLoaderCreator.class, "msi_location_loader_creator");

        // A null list and an empty list both lead to the fallback, and any entries after index 0
        // are ignored.
        if (list != null && list.size() > 0) {
            // 只使用第一个加载出来的
            return ((MsiLocationLoaderCreator) list.get(0)).createLocationLoader(hostActivity, config);
        } else {
            // 否则使用一个兜底的
            return new FallbackLocationLoader();
        }
    }
}
