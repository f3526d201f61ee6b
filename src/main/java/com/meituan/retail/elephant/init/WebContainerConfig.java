/*
 * Hooks the host gives the web container through AppInitializer.registerWebContainer. The nullable
 * getters may return nothing, as DefaultWebContainerConfig shows by returning null from every
 * getter and doing nothing in the two void methods.
 */
package com.meituan.retail.elephant.init;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.titans.protocol.webcompat.elements.ITitleBarUISettings;

public interface WebContainerConfig {

    @Nullable
    LifeCycleProvider getLifeCycleProvider();

    void appendUrlParams(@NonNull Uri.Builder builder, @NonNull Uri uri);

    ITitleBarUISettings getTitleBarUISettings();

    @Nullable
    ContainerHandler createPageHandler(@NonNull String url, @NonNull Context context);

    void initContainer();
}
