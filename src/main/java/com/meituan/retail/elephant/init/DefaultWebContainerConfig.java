/*
 * WebContainerConfig that does nothing. It adds no URL parameters and leaves initContainer empty.
 * Its lifecycle provider, title-bar settings and page handler are all null, so code using it must
 * accept null from those three getters.
 */
package com.meituan.retail.elephant.init;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBarUISettings;

public class DefaultWebContainerConfig implements WebContainerConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public LifeCycleProvider getLifeCycleProvider() {
        return null;
    }

    @Override
    public void appendUrlParams(@NonNull Uri.Builder builder, @NonNull Uri uri) {
    }

    @Override
    public ITitleBarUISettings getTitleBarUISettings() {
        return null;
    }

    @Nullable
    @Override
    public ContainerHandler createPageHandler(@NonNull String url, @NonNull Context context) {
        return null;
    }

    @Override
    public void initContainer() {

    }
}
