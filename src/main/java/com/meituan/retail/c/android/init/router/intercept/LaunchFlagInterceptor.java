/*
 * Marks externally launched routes before passing them on. When the request's source field is 1,
 * it appends m_launch=1 to the URI, writes the new URI back into the request and schedules a
 * splash skip. The chain then always proceeds.
 */
package com.meituan.retail.c.android.init.router.intercept;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.external.ExternalSplashSkipper;
import com.meituan.retail.android.router.BaseRouteHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

public final class LaunchFlagInterceptor extends BaseRouteHandler {

    @Override
    public final void handleRoute(@NonNull RoutingRequest result, @NonNull UriCallback callback) {
        // This has to run before callback.proceed(); otherwise the rewritten URI would be set too late.
        handleLaunchFlag(result);
        callback.proceed();
    }

    private void handleLaunchFlag(@NonNull final RoutingRequest result) {
        Uri uri = result.uri();
        int from = result.getField(Integer.class, "com.sankuai.waimai.router.from");
        if (from == 1) {
            // 已带 m_launch=1 或为 /web 页面时不再添加
            String mLaunchValue = uri.getQueryParameter("m_launch");
            // A missing m_launch gives null, which TextUtils.equals treats as unequal to "1". So a
            // URI ending /detail?id=7 becomes /detail?id=7&m_launch=1, while an existing
            // m_launch=1 or the /web path leaves both the URI and the splash untouched.
            if (!TextUtils.equals(mLaunchValue, "1") && !TextUtils.equals(uri.getPath(), "/web")) {
                Uri.Builder uriBuilder = uri.buildUpon();
                uriBuilder.appendQueryParameter("m_launch", "1");
                result.setUri(uriBuilder.build());
                // 跳过Splash
                ExternalSplashSkipper.getInstance().scheduleSkipSplash();
            }
        }

    }
}
