/*
 * Claims intents whose URI matches a fixed target by scheme, host and path, and then hands them to
 * TransparentRouterHelper. When container fusion is on, it also claims any URI with the path
 * "/msc_transparent".
 */
package com.meituan.msc.modules.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msc.modules.container.BaseRouteInterceptor;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

public final class UriMatchInterceptor extends BaseRouteInterceptor {
    public final Uri targetUri;

    public UriMatchInterceptor(Context ctx, Uri target) {
        super(ctx);
        this.targetUri = target;
    }

    @Override
    public final boolean intercept(Context context, Intent intent, boolean isLaunch) {
        Uri data = intent.getData();
        if (data == null || !data.isHierarchical()) {
            return false;
        }

        boolean isTransparentContainerFusionEnabled = MSCHornRollbackConfig.isTransparentContainerFusionEnabled();
        // With fusion off, only a target match passes; with fusion on, "/msc_transparent" passes
        // even against a different target.
        if (!CompositeRouteInterceptor.isSameTarget(data, this.targetUri)
                && (!isTransparentContainerFusionEnabled || !TextUtils.equals(data.getPath(), "/msc_transparent"))) {
            return false;
        }

        // The helper's result is ignored, so every matching intent counts as intercepted, even
        // when it is left unchanged.
        TransparentRouterHelper.handleTransparentRoute(context, intent, isLaunch);
        return true;
    }
}
