/*
 * Handles the splash data response: on success it stores the serialized response as the time rule,
 * or an empty string when there are no resources. It then gathers the splash items of every
 * resource and passes them to the presenter's cache. Failures are only logged.
 */
package com.meituan.retail.android.splash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.LogUtils3;

import java.util.ArrayList;
import java.util.List;

public final class SplashDataCallback extends NetworkCallback2 {
    public final SplashManager presenter;

    public SplashDataCallback(SplashManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(@Nullable Object response) {
        // The cast throws ClassCastException if the response is another type.
        SplashData data = (SplashData) response;
        if (data == null || CollectionUtils.isEmpty(data.resourceList)) {
            LogUtils3.logDebug("retail_splash", "fetchSplashData onResponse data is empty");
            // An empty string replaces the stored rule when the list is missing or empty.
            SplashManager.saveSplashTimeRule(presenter, "");
            return;
        }

        // The whole response is serialized, not only the resource list.
        String jsonData = new Gson().toJson(data);
        LogUtils3.logDebug("retail_splash", "fetchSplashData onResponse data:" + jsonData);
        SplashManager.saveSplashTimeRule(presenter, jsonData);

        List<ResourceItem> resourceList = data.resourceList;
        // Collect the splash items of all resources and hand them to the cache.
        ArrayList<SplashItem> splashItems = new ArrayList<>();
        for (ResourceItem item : resourceList) {
            if (item != null && !CollectionUtils.isEmpty(item.splashList)) {
                splashItems.addAll(item.splashList);
            }
        }
        // If every splash list was empty, the rule is saved but the cache is left alone;
        // deleteUnusedFiles runs before cacheResources.
        if (!splashItems.isEmpty()) {
            presenter.splashCache.deleteUnusedFiles(splashItems);
            presenter.splashCache.cacheResources(splashItems);
        }
    }

    @Override
    public final void onFailure(@NonNull ApiError error) {
        // The stored rule and the cache are left unchanged.
        LogUtils3.logDebug("retail_splash", "fetchSplashData onFailed");
    }
}
